/*
 * Finishes the logout from the settings only when the confirmation dialog reports its first
 * button. Any other result returns at once and keeps the session.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Intent;

import com.cyrilia.penglishmobile.login.LoginActivity;
import com.evneto.view.MyDialog_TextView;

/**
 * The logout, confirmed: the saved login no longer logs in by itself (its password is dropped),
 * the login opens (from the settings: its password field empty), and the settings close with
 * result 9999, on which the main menu closes too.
 */
public class LogoutCallback implements MyDialog_TextView.DialogTextCallBack {

	private final SystemSetHomeActivity activity;

	public LogoutCallback(SystemSetHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (!"mButton1".equals(result)) {
			return;
		}
		// remove deletes the password key, and commit writes it before the login screen starts.
		activity.getSharedPreferences("MyUserInfo", 0).edit().putBoolean("isSave", false).remove("userPwd").commit();
		Intent intent = new Intent(activity, LoginActivity.class);
		// The ComeFrom extra lets the login screen know it was opened from the settings.
		intent.putExtra("ComeFrom", "SystemSetHome");
		activity.startActivity(intent);
		// The result must be set before finish to reach the screen that opened the settings.
		activity.setResult(9999);
		activity.finish();
	}
}
