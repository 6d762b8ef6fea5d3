/*
 * Flips the tapped row's tick in the activity's checkedStates and redraws the list.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;
import android.widget.AdapterView;

/** A reminder of the delete screen is chosen or left by a tap. */
public class DeleteItemClickListener implements AdapterView.OnItemClickListener {

	private final RemindDeleteActivity activity;

	public DeleteItemClickListener(RemindDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// checkedStates holds one Boolean per row, in the adapter's order. The unboxing cast needs
		// a Boolean at every index.
		activity.checkedStates.set(position, !(Boolean) activity.checkedStates.get(position));
		// getView reads checkedStates, so the box changes on screen only after this call.
		activity.deleteAdapter.notifyDataSetChanged();
	}
}
