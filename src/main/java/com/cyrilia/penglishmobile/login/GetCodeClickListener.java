/*
 * A trimmed entry that is not empty replaces the activity's phone before requestVerifyCode runs.
 * An empty or spaces-only entry keeps the phone value set earlier.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;

/**
 * 获取验证码 of a third-party registration by phone: a new code to the number typed (or, with none
 * typed, the one given).
 */
public class GetCodeClickListener implements View.OnClickListener {

	private final ThirdReByPhoneActivity activity;

	public GetCodeClickListener(ThirdReByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String typed = activity.phoneEdit.getText().toString().trim();
		if (typed.length() > 0) {
			activity.phone = typed;
		}
		activity.requestVerifyCode();
	}
}
