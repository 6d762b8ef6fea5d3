/*
 * Stores the trimmed password on the activity, then checks the trimmed code against verifyCode
 * before the password length, so a wrong code is reported first. A right code with a 5-character
 * password shows the length toast. registerByPhone runs only when both checks pass.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;
import android.widget.Toast;

/**
 * 注册 of a third-party registration by phone: the code sent to the phone and a password of 6 to
 * 16 characters.
 */
public class PhoneSubmitClickListener implements View.OnClickListener {

	private final ThirdReByPhoneActivity activity;

	public PhoneSubmitClickListener(ThirdReByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.password = activity.passwordEdit.getText().toString().trim();
		if (!activity.verifyCode.equals(activity.codeEdit.getText().toString().trim())) {
			Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (activity.password.length() < 6 || activity.password.length() > 16) {
			Toast.makeText(activity, "密码为6-16位", Toast.LENGTH_SHORT).show();
		} else {
			activity.registerByPhone();
		}
	}
}
