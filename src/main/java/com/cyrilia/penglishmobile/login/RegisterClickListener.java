/*
 * Checks the e-mail registration form on click. Only when all three checks pass does it ask the
 * activity whether the e-mail is free.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;
import android.widget.Toast;

/**
 * 注册 of the e-mail form: an e-mail and a password, typed twice, of 6 to 16 characters; a free
 * e-mail (RegisterEmailCheckCallback) is registered.
 */
public class RegisterClickListener implements View.OnClickListener {

	private final RegeisterActivity activity;

	public RegisterClickListener(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The trimmed values are stored on the activity even when a check below then fails.
		activity.loginName = activity.nameInput.getText().toString().trim();
		activity.passwordValue = activity.passwordInput.getText().toString().trim();
		activity.repeatPasswordValue = activity.repeatPasswordInput.getText().toString().trim();
		if (!activity.isValidEmail(activity.loginName)) {
			Toast.makeText(activity, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
		} else if (activity.passwordValue.length() < 6 || activity.passwordValue.length() > 16) {
			Toast.makeText(activity, "密码为6-16位", Toast.LENGTH_SHORT).show();
		} else if (!activity.passwordValue.equals(activity.repeatPasswordValue)) {
			Toast.makeText(activity, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			activity.requestEmailCheck(activity.loginName);
		}
	}
}
