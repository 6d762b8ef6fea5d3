/*
 * Hides the guide image and saves first_introduce as true in the private (mode 0) shared_login
 * preferences, writing it at once with commit.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** The guide over the first practice: a tap hides it for good (shared_login first_introduce). */
public class GuideImageClickListener implements View.OnClickListener {

	private final ExamHomeActivity activity;

	public GuideImageClickListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guideImage.setVisibility(View.GONE);
		activity.getSharedPreferences("shared_login", 0).edit().putBoolean("first_introduce", true).commit();
	}
}
