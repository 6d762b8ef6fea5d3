/*
 * Opens or closes a message by flipping its open flag between "0" and "1", and marks it read.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;
import android.widget.AdapterView;

/** A message opens (its content shows, and it is read) or closes by a tap. */
public class MessageItemClickListener implements AdapterView.OnItemClickListener {

	private final SystemSetMessage activity;

	public MessageItemClickListener(SystemSetMessage activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SystemSetMessageData message = (SystemSetMessageData) activity.messages.get(position);
		message.setOpen("1".equals(message.getOpen()) ? "0" : "1");
		// Read is set to "0" on every tap, closing included, so a tap never makes a message
		// unread.
		message.setRead("0");
		// Redrawing makes MessageAdapter show or hide the content and drop the unread marker.
		activity.messageAdapter.notifyDataSetChanged();
	}
}
