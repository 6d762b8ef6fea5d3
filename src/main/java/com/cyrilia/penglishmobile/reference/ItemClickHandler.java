/*
 * Sends a tap on a history row to openRecord with the row's position. A tap on the row's button
 * takes the same path through RecordClickListener.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.AdapterView;

/** A record of the history opens its result with its answers. */
public class ItemClickHandler implements AdapterView.OnItemClickListener {

	private final ReferenceHistoryHomeActivity activity;

	public ItemClickHandler(ReferenceHistoryHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openRecord(position);
	}
}
