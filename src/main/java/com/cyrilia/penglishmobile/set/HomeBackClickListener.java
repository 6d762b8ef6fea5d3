/*
 * Closes the settings screen when its back button is tapped without setting a result, unlike the
 * logout, which sets 9999.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** The back button of the settings. */
public class HomeBackClickListener implements View.OnClickListener {

	private final SystemSetHomeActivity activity;

	public HomeBackClickListener(SystemSetHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
