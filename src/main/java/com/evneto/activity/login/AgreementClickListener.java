/*
 * Opens the user agreement on top of registration, which stays in the back stack to return to
 * after reading.
 */
package com.evneto.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * 注册页的《注册协议》: 打开用户协议页
 */
public class AgreementClickListener implements View.OnClickListener {
	private Login_RegisterAccount activity;

	public AgreementClickListener(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Login_Protocol.class));
	}
}
