/*
 * Checks the password step of a phone registration and hands the password to the activity for the
 * next request.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;
import android.widget.Toast;

/**
 * 提交 of the password of a phone registration: the password, typed twice, of 6 to 16
 * characters; the account of the phone is made with it (sendVerifyCode).
 */
public class SubmitClickListener implements View.OnClickListener {

	private final RegPhoneActivity activity;

	public SubmitClickListener(RegPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String password = activity.passwordEdit.getText().toString().trim();
		// This is the same 6-16 rule as the e-mail form, measured after trimming.
		if (password.length() < 6 || password.length() > 16) {
			Toast.makeText(activity, "密码为6-16位", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(activity.confirmEdit.getText().toString().trim())) {
			Toast.makeText(activity, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The password is stored before sendVerifyCode so that SendCodeCallback can pass it to
			// register afterwards. A rejected password is never stored.
			activity.password = password;
			activity.sendVerifyCode();
		}
	}
}
