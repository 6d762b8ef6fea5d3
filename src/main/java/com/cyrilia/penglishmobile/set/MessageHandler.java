/*
 * Runs on the main looper, so pushed messages are stored and notified on the UI thread whichever
 * thread sent them.
 */
package com.cyrilia.penglishmobile.set;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A pushed message ("title###time###content###type") is stored (saveMessage); a new one is also
 * notified, with its title and content.
 */
public class MessageHandler extends Handler {

	private final MessageService service;

	public MessageHandler(MessageService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		String content = (String) msg.obj;
		// A false return from saveMessage counts as a new message, and only then is a notification
		// shown.
		if (!service.saveMessage(content)) {
			String[] fields = content.split("###");
			// Field 0 is the title and field 2 the content. With fewer than three fields the
			// content is empty; for example, "Hi###10:00" notifies Hi with no text.
			service.showNotification(fields[0], fields.length > 2 ? fields[2] : "");
		}
	}
}
