/*
 * Selects the mobile tab, then hides headerLayout and shows formLayout, the reverse of the e-mail
 * tab. INVISIBLE keeps the space of the hidden layout.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The 手机注册 tab of the registration: shows the phone form (number and code).
 */
public class MobileTabClickListener implements View.OnClickListener {

	private final RegeisterActivity activity;

	public MobileTabClickListener(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mobileTabButton.setSelected(true);
		activity.emailTabButton.setSelected(false);
		activity.headerLayout.setVisibility(View.INVISIBLE);
		activity.formLayout.setVisibility(View.VISIBLE);
	}
}
