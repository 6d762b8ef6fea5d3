/*
 * The back button of the favourites home screen closes it.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The back button of the favourites: leaves them. */
public class BackButtonListener implements View.OnClickListener {

	private final ReferenceCollectHomeActivity activity;

	public BackButtonListener(ReferenceCollectHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
