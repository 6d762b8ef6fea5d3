/*
 * Leaves the third-party registration screen when its back button is clicked, by finishing the
 * activity with no result set.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The back button of a third-party registration: leaves the screen.
 */
public class ThirdPartyBackClickListener implements View.OnClickListener {

	private final ThirdPartyRegisterActivity activity;

	public ThirdPartyBackClickListener(ThirdPartyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
