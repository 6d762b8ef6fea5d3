/*
 * Closes the feedback screen without sending anything; the typed text is dropped with the screen.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** The back button of the feedback. */
public class FeedbackBackClickListener implements View.OnClickListener {

	private final SystemSetFeedbackActivity activity;

	public FeedbackBackClickListener(SystemSetFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
