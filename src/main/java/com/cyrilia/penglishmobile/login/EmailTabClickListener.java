/*
 * Selects the e-mail tab and deselects the mobile one, then hides formLayout and shows
 * headerLayout. INVISIBLE rather than GONE keeps the space of the hidden layout.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * The 邮箱注册 tab of the registration: shows the e-mail form (e-mail and password twice).
 */
public class EmailTabClickListener implements View.OnClickListener {

	private final RegeisterActivity activity;

	public EmailTabClickListener(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mobileTabButton.setSelected(false);
		activity.emailTabButton.setSelected(true);
		activity.formLayout.setVisibility(View.INVISIBLE);
		activity.headerLayout.setVisibility(View.VISIBLE);
	}
}
