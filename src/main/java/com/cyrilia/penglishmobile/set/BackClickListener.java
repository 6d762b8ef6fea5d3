/*
 * Closes the personal centre when its back button is tapped and returns to the screen that opened
 * it.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/**
 * The back button of the personal centre: leaves it.
 */
public class BackClickListener implements View.OnClickListener {

	private final PersonalCenterActivity activity;

	public BackClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
