/*
 * Unless the reply is one of the three error strings, logs in with the phone and the trimmed
 * password. This starts the login, activation and membership chain.
 */
package com.evneto.activity.login;

import com.evneto.util.ReadDataTask;

/**
 * 注册成功后用新账号登录 (失败的提示由 ReadDataTask 显示, 如"该账号已被注册")
 */
public class RegisterCallback implements ReadDataTask.ReadDataCallBack {
	private Login_RegisterAccount activity;

	public RegisterCallback(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (!result.equals("netError") && !result.equals("errorSystem") && !result.equals("errorException")) {
			activity.loginAfterRegister(activity.phone, activity.etPassword.getText().toString().trim());
		}
	}
}
