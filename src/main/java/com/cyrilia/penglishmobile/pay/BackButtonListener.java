/*
 * Back on the purchase screen hands the result to finishWithResult and then closes the screen.
 */
package com.cyrilia.penglishmobile.pay;

import android.view.View;

/** The purchase screen's back button: the screen closes with what was bought (finishWithResult). */
public class BackButtonListener implements View.OnClickListener {

	private final PayHomeActivity activity;

	public BackButtonListener(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
		activity.finish();
	}
}
