/*
 * Tells the user that the password-reset code was sent.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the SMS with the code of a password reset.
 */
public class SendSmsCallback implements ReadDataTask.ReadDataCallBack {

	private final FindPasswdByPhoneAuthActivity activity;

	public SendSmsCallback(FindPasswdByPhoneAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Only the exact string "true" shows the toast; any other reply shows nothing and changes
		// no activity state.
		if ("true".equals(result)) {
			Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
		}
	}
}
