/*
 * Treats a long press exactly like a tap by handing it to a new DeleteItemClickListener, so both
 * gestures share one toggle.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a message of the delete screen chooses it or leaves it, as a tap does. */
public class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final SystemSetMessageDelete activity;

	public DeleteItemLongClickListener(SystemSetMessageDelete activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new DeleteItemClickListener(activity).onItemClick(parent, view, position, id);
		// Returning true consumes the press, so a normal click does not follow and undo the
		// toggle.
		return true;
	}
}
