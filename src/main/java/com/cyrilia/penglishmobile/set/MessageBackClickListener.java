/*
 * saveMessages runs before finish, so the read and open changes made by taps are kept when the
 * screen closes.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** The back button of the system messages: what was read is kept (saveMessages). */
public class MessageBackClickListener implements View.OnClickListener {

	private final SystemSetMessage activity;

	public MessageBackClickListener(SystemSetMessage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveMessages();
		activity.finish();
	}
}
