/*
 * Finishes the registration password screen on click, returning to the screen beneath it in the
 * back stack.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The back button of the password step of a phone registration: leaves the screen.
 */
public class BackClickListener2 implements View.OnClickListener {

	private final RegPhoneActivity activity;

	public BackClickListener2(RegPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
