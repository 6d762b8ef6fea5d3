/*
 * Finishes the third-party phone registration screen on click, returning to the screen beneath it;
 * nothing typed is sent.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The back button of a third-party registration by phone: leaves the screen.
 */
public class PhoneBackClickListener implements View.OnClickListener {

	private final ThirdReByPhoneActivity activity;

	public PhoneBackClickListener(ThirdReByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
