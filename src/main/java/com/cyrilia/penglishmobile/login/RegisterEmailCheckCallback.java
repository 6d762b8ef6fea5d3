/*
 * Acts on the server's answer to whether the e-mail of an e-mail registration is already in use.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the e-mail check of a registration: a free e-mail is registered.
 */
public class RegisterEmailCheckCallback implements ReadDataTask.ReadDataCallBack {

	private final RegeisterActivity activity;

	public RegisterEmailCheckCallback(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// "false" means the e-mail is unused and the registration is submitted; "true" shows a
		// toast; any other reply does nothing and the form stays as it is.
		if ("false".equals(result)) {
			activity.submitRegistration();
		} else if ("true".equals(result)) {
			Toast.makeText(activity, "邮箱已注册过", Toast.LENGTH_SHORT).show();
		}
	}
}
