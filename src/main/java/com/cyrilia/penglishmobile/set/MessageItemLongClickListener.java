/*
 * Reuses MessageDeleteClickListener, so a long press saves the messages and opens the delete
 * screen with all of them. The pressed row is not pre-chosen.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a message opens the delete screen, as 删除 does. */
public class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final SystemSetMessage activity;

	public MessageItemLongClickListener(SystemSetMessage activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new MessageDeleteClickListener(activity).onClick(view);
		// Returning true consumes the press, so the tap's open toggle does not also run.
		return true;
	}
}
