/*
 * Closes the favourites list. Any result that DeleteCallback set reaches the home screen with it.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The back button of a list of favourites: back to their counts. */
public class ListBackClickListener implements View.OnClickListener {

	private final ReferenceCollectListActivity activity;

	public ListBackClickListener(ReferenceCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
