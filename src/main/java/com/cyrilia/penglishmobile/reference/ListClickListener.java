/*
 * Reads the row's position from the Integer tag that CollectListAdapter set, then opens that
 * favourite through accessOpenNote.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The button of a favourite of the list (its tag the position): opens it, as the row does. */
public class ListClickListener implements View.OnClickListener {

	private final ReferenceCollectListActivity activity;

	public ListClickListener(ReferenceCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ReferenceCollectListActivity.accessOpenNote(activity, (Integer) v.getTag());
	}
}
