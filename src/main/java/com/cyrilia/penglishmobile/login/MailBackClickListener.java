/*
 * Finishes the third-party e-mail registration screen on click; nothing typed is sent.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The back button of a third-party registration by e-mail: leaves the screen.
 */
public class MailBackClickListener implements View.OnClickListener {

	private final ThirdReByMailActivity activity;

	public MailBackClickListener(ThirdReByMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
