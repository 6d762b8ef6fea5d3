/*
 * Only afterTextChanged acts. It rechecks all three fields rather than just the edited one, so the
 * same watcher can be attached to each field.
 */
package com.evneto.activity.login;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 注册页的三个输入框: 手机号、密码和验证码都填了时"注册"按钮变为深色, 否则为浅色
 */
public class InputWatcher implements TextWatcher {
	private Login_RegisterAccount activity;

	public InputWatcher(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean filled = activity.etAccount.length() > 0 && activity.etPassword.length() > 0
				&& activity.etCode.length() > 0;
		// Only the background color changes; the button's clickable state is left as it was.
		activity.btnRegister.setBackgroundColor(Color.parseColor(filled ? "#19ba52" : "#ace0c0"));
	}
}
