/*
 * Stores FIRST_START as false in the "shared_login" preferences, opens LoginActivity and closes
 * the guide, so LogoAnimationListener skips the guide on later starts.
 */
package com.cyrilia.penglishmobile.welcome;

import android.content.Intent;
import android.view.View;

import com.cyrilia.penglishmobile.login.LoginActivity;

/**
 * The button of the guide's last page: the guide is not shown again, and the login opens.
 */
public class NextClickListener implements View.OnClickListener {

	/** key of "shared_login": true until the guide has been passed */
	static final String FIRST_START = "first_start";

	private final WelcomeActivity1 activity;

	public NextClickListener(WelcomeActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously before the login starts, so the flag is saved before the
		// next screen opens.
		activity.getSharedPreferences("shared_login", 0).edit().putBoolean(FIRST_START, false).commit();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
