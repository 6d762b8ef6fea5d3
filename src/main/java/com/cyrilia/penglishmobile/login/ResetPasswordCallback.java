/*
 * Closes the password-reset screen once the server confirms the new password.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The new password is stored: back to the login.
 */
public class ResetPasswordCallback implements ReadDataTask.ReadDataCallBack {

	private final FindPasswdByPhoneResetActivity activity;

	public ResetPasswordCallback(FindPasswdByPhoneResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Only a reply starting with "{" counts as success; any other reply leaves the screen
		// open, with no message shown from here.
		if (result.startsWith("{")) {
			Toast.makeText(activity, "密码重置成功，请用新密码登录", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
