/*
 * Saves the messages first, so the delete screen gets the list with its latest read flags.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Intent;
import android.view.View;

/**
 * 删除 of the system messages: what was read is kept (saveMessages), and the delete screen opens
 * with the messages.
 */
public class MessageDeleteClickListener implements View.OnClickListener {

	private final SystemSetMessage activity;

	public MessageDeleteClickListener(SystemSetMessage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveMessages();
		Intent intent = new Intent(activity, SystemSetMessageDelete.class);
		// The whole messages list travels in one extra under SystemMessage.
		intent.putExtra("SystemMessage", activity.messages);
		activity.startActivity(intent);
	}
}
