/*
 * Reads the third-party registration form and chooses the availability check by the format of its
 * single contact field.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;
import android.widget.Toast;

/**
 * 下一步 of a third-party registration: the nickname and an e-mail or phone number; a free one
 * goes on to its registration (EmailCheckCallback, MobileCheckCallback).
 */
public class ThirdPartySubmitClickListener implements View.OnClickListener {

	private final ThirdPartyRegisterActivity activity;

	public ThirdPartySubmitClickListener(ThirdPartyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = activity.nameInput.getText().toString().trim();
		// An empty name keeps whatever nickname the activity already held.
		if (name.length() > 0) {
			activity.nickname = name;
		}
		// The contact is stored on the activity even when it turns out to be neither an e-mail nor
		// a number.
		activity.placeholder = activity.emailInput.getText().toString().trim();
		// E-mail is tried first, so a string that is valid as both goes the e-mail way; a string
		// valid as neither only shows a toast.
		if (activity.isValidEmail(activity.placeholder)) {
			activity.requestEmailCode(activity.placeholder);
		} else if (activity.isValidMobile(activity.placeholder)) {
			activity.requestMobileCode(activity.placeholder);
		} else {
			Toast.makeText(activity, "请输入正确的邮箱或手机号", Toast.LENGTH_SHORT).show();
		}
	}
}
