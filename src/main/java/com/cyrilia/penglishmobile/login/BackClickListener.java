/*
 * Keeps whichever of the two activities it was built with as a plain Activity and finishes it on
 * click. The two constructors only limit which screens may use it.
 */
package com.cyrilia.penglishmobile.login;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the reset mail and new password screens: leaves the screen.
 */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	public BackClickListener(FindPasswdByMailActivity activity) {
		this.activity = activity;
	}

	public BackClickListener(FindPasswdByPhoneResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
