/*
 * Closes the about screen when its back button is tapped and returns to the settings list that
 * opened it.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** The back button of the about screen. */
public class AboutBackClickListener implements View.OnClickListener {

	private final SystemSetAboutActivity activity;

	public AboutBackClickListener(SystemSetAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
