/*
 * Only the exact reply "false" shows the not-registered toast; "true" and any other reply change
 * nothing here.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to an e-mail check of the password reset: whether a user has that e-mail.
 */
public class EmailVerifyCallback implements ReadDataTask.ReadDataCallBack {

	private final FindPasswdActivity activity;

	public EmailVerifyCallback(FindPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if ("false".equals(result)) {
			Toast.makeText(activity, "该邮箱尚未注册", Toast.LENGTH_SHORT).show();
		}
	}
}
