/*
 * Closes the reminder notice screen when its back button is tapped, returning to whichever screen
 * lay below it.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;

/** The back button of the reminder's notice. */
public class BackClickListener implements View.OnClickListener {

	private final RemindNoticeActivity activity;

	public BackClickListener(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
