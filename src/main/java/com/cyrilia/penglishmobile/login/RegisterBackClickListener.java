/*
 * Closes the registration screen when its back button is clicked, by finishing the activity given
 * to the constructor.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The back button of the registration: leaves the screen.
 */
public class RegisterBackClickListener implements View.OnClickListener {

	private final RegeisterActivity activity;

	public RegisterBackClickListener(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
