/*
 * Click handler that only finishes the share activity it holds; it makes no share request.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** The back button of the share screen: leaves it without sharing. */
public class BackClickListener implements View.OnClickListener {

	private final RenrenShareActivity activity;

	public BackClickListener(RenrenShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
