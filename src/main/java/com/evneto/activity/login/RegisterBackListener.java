/*
 * Closes registration on back. A running countdown loop then sees isFinishing and stops after its
 * current one-second sleep.
 */
package com.evneto.activity.login;

import android.view.View;

/**
 * 注册页 (Login_RegisterAccount) 的返回按钮: 关闭该页
 */
public class RegisterBackListener implements View.OnClickListener {
	private Login_RegisterAccount activity;

	public RegisterBackListener(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
