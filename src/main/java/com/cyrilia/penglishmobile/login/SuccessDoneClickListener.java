/*
 * Finishes the success screen when its done button is clicked. This does exactly what the back
 * button does, with no result set.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * 完成 of the registration's success screen: back to the login, where the new account logs in.
 */
public class SuccessDoneClickListener implements View.OnClickListener {

	private final RegisterSuccessActivity activity;

	public SuccessDoneClickListener(RegisterSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
