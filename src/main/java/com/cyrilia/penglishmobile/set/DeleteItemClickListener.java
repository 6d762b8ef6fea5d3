/*
 * Flips the tapped message's flag in selectedFlags and redraws the list so its checkbox follows.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;
import android.widget.AdapterView;

/** A message of the delete screen is chosen or left by a tap. */
public class DeleteItemClickListener implements AdapterView.OnItemClickListener {

	private final SystemSetMessageDelete activity;

	public DeleteItemClickListener(SystemSetMessageDelete activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// selectedFlags holds one Boolean per message, in the same order. The unboxing cast needs
		// a Boolean at every index.
		activity.selectedFlags.set(position, !(Boolean) activity.selectedFlags.get(position));
		activity.deleteAdapter.notifyDataSetChanged();
	}
}
