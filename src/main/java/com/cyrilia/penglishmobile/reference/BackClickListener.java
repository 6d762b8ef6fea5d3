/*
 * Closes whatever activity it is given, so one class serves both screens.
 */
package com.cyrilia.penglishmobile.reference;

import android.app.Activity;
import android.view.View;

/** The back button of the browse screen and of the history: leaves the screen. */
public class BackClickListener implements View.OnClickListener {

	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
