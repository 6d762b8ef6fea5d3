/*
 * Passes the logout tap to the activity's showLogoutDialog; nothing is cleared or closed until the
 * user confirms.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** 退出登录 asks first (showLogoutDialog). */
public class LogoutClickListener implements View.OnClickListener {

	private final SystemSetHomeActivity activity;

	public LogoutClickListener(SystemSetHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLogoutDialog();
	}
}
