/*
 * Handles the login reply after registration. It saves the user info and password, copies userId,
 * userName and phone into AppConfig, then starts phone activation.
 */
package com.evneto.activity.login;

import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;

/**
 * 注册后的登录: 保存用户信息和密码, 再验证手机号 (注册时已用验证码验证过)
 */
public class LoginCallback implements ReadDataTask.ReadDataCallBack {
	private Login_RegisterAccount activity;

	public LoginCallback(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// These three error strings end the chain, so activation and the membership lookup never
		// start.
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
			return;
		}
		DataUtils.onSaveUserInfo(activity, result, true);
		DataUtils.onSaveUserPwd(activity, activity.etPassword.getText().toString().trim());
		// The values are read back from preferences after saving, falling back to "-1", the guest
		// id, when userId is absent.
		AppConfig.userId = activity.getPrefs().getString("userId", "-1");
		AppConfig.userName = activity.getPrefs().getString("userName", "");
		AppConfig.phone = activity.phone;
		activity.activateAccount(AppConfig.userId, activity.phone);
	}
}
