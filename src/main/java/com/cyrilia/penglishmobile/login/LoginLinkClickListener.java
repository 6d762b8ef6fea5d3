/*
 * Finishes the registration screen on click, returning to the screen beneath it in the back stack.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The link to the login of a user who has an account: back to it.
 */
public class LoginLinkClickListener implements View.OnClickListener {

	private final RegeisterActivity activity;

	public LoginLinkClickListener(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
