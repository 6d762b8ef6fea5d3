/*
 * Checks the trimmed new password's length, then that it matches the trimmed confirmation, and
 * shows a toast for the first failure. Only a valid pair is staged before checkPhone starts the
 * lookup.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;
import android.widget.Toast;

/**
 * 确定 of the new password of a reset by phone: the password, typed twice, of 6 to 16 characters;
 * the account of the phone is looked up (CheckPhoneCallback), which then gets it.
 */
public class ConfirmClickListener implements View.OnClickListener {

	private final FindPasswdByPhoneResetActivity activity;

	public ConfirmClickListener(FindPasswdByPhoneResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String password = activity.newPasswordInput.getText().toString().trim();
		if (password.length() < 6 || password.length() > 16) {
			Toast.makeText(activity, "密码为6-16位", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(activity.confirmPasswordInput.getText().toString().trim())) {
			Toast.makeText(activity, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The password is staged before checkPhone because CheckPhoneCallback reads
			// pendingValue when the reply arrives.
			activity.pendingValue = password;
			activity.checkPhone(activity.account);
		}
	}
}
