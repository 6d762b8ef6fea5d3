/*
 * Closes the reminder list when its back button is tapped; nothing is written here.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;

/** The back button of the reminders. */
public class HomeBackClickListener implements View.OnClickListener {

	private final RemindHomeActivity activity;

	public HomeBackClickListener(RemindHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
