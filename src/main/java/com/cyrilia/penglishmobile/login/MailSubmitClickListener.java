/*
 * Stores both trimmed entries on the activity before checking them, so they are in place when
 * registerByMail runs. The length must be 6 to 16, so 5 or 17 characters fail, and the two entries
 * must match.
 */
package com.cyrilia.penglishmobile.login;

import android.view.View;
import android.widget.Toast;

/**
 * 注册 of a third-party registration by e-mail: a password, typed twice, of 6 to 16 characters.
 */
public class MailSubmitClickListener implements View.OnClickListener {

	private final ThirdReByMailActivity activity;

	public MailSubmitClickListener(ThirdReByMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.password = activity.passwordEdit.getText().toString().trim();
		activity.text = activity.passwordConfirmEdit.getText().toString().trim();
		if (activity.password.length() < 6 || activity.password.length() > 16) {
			Toast.makeText(activity, "密码为6-16位", Toast.LENGTH_SHORT).show();
		} else if (!activity.password.equals(activity.text)) {
			Toast.makeText(activity, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			activity.registerByMail();
		}
	}
}
