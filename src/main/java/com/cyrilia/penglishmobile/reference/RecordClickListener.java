/*
 * Reads the row's position from the Integer tag that CollectListAdapter.getView set and opens that
 * record. ItemClickHandler does the same for a tap on the row.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The button of a record of the history (its tag the position): opens it, as the row does. */
public class RecordClickListener implements View.OnClickListener {

	private final ReferenceHistoryHomeActivity activity;

	public RecordClickListener(ReferenceHistoryHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRecord((Integer) v.getTag());
	}
}
