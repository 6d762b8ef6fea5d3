/*
 * Sends a tap on a favourite row to accessOpenNote with its position. ListClickListener sends the
 * row button's taps the same way.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.AdapterView;

/** A favourite of the list opens in the browse screen. */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final ReferenceCollectListActivity activity;

	public ItemClickListener(ReferenceCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReferenceCollectListActivity.accessOpenNote(activity, position);
	}
}
