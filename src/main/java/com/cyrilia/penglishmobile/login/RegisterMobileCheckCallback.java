/*
 * Acts on the server's answer to whether a phone number is already registered, using the same
 * RegeisterActivity as the e-mail path.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the number check of a phone registration: a free number is sent a code.
 */
public class RegisterMobileCheckCallback implements ReadDataTask.ReadDataCallBack {

	private final RegeisterActivity activity;

	public RegisterMobileCheckCallback(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// "false" sends the SMS code and "true" reports that the number is taken; any other string
		// is silently ignored.
		if ("false".equals(result)) {
			activity.sendSmsCode();
		} else if ("true".equals(result)) {
			Toast.makeText(activity, "该手机号已被注册", Toast.LENGTH_SHORT).show();
		}
	}
}
