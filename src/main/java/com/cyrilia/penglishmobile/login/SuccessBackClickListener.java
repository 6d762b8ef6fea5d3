/*
 * Closes the registration success screen when its back button is clicked, by finishing the
 * activity with no result set.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The back button of the registration's success screen: leaves the screen.
 */
public class SuccessBackClickListener implements View.OnClickListener {

	private final RegisterSuccessActivity activity;

	public SuccessBackClickListener(RegisterSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
