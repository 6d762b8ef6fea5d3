/*
 * Runs when the welcome logo's animation ends. It first has the activity cache its message
 * summary. Then, only if launchEnabled is set, it picks the next screen from the FIRST_START flag
 * in the "shared_login" preferences and finishes the welcome screen.
 */
package com.cyrilia.penglishmobile.welcome;

import android.content.Intent;
import android.view.animation.Animation;

import com.cyrilia.penglishmobile.login.LoginActivity;

/**
 * When the logo has faded in: counts the stored messages, then opens the guide on the first start
 * (until its last page was passed) and the login otherwise, which logs a saved account in by
 * itself.
 */
public class LogoAnimationListener implements Animation.AnimationListener {

	private final WelcomeActivity0 activity;

	public LogoAnimationListener(WelcomeActivity0 activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.cacheMessageSummary();
		// When launchEnabled is false, the welcome screen stays open and nothing is started.
		if (activity.launchEnabled) {
			// The flag defaults to true, so with no stored value the guide WelcomeActivity1 opens;
			// NextClickListener stores false.
			boolean firstStart = activity.getSharedPreferences("shared_login", 0).getBoolean(NextClickListener.FIRST_START, true);
			activity.startActivity(new Intent(activity, firstStart ? WelcomeActivity1.class : LoginActivity.class));
			activity.finish();
		}
	}
}
