/*
 * Compares the reply with the strings "true" and "false". "true" means the number is taken and
 * shows a toast, "false" sends the code, and anything else does nothing.
 */
package com.evneto.activity.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * 手机号是否已注册: 已注册时提示, 未注册时发送验证码
 */
public class SmsCodeCallback implements ReadDataTask.ReadDataCallBack {
	private Login_RegisterAccount activity;

	public SmsCodeCallback(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.equals(String.valueOf(true))) {
			Toast.makeText(activity, "该手机号已被注册", Toast.LENGTH_SHORT).show();
		} else if (result.equals(String.valueOf(false))) {
			activity.sendVerificationCode();
		}
	}
}
