/*
 * Shows the code-sent toast for any reply except the three error strings, which produce nothing
 * here.
 */
package com.evneto.activity.login;

import com.evneto.util.ReadDataTask;

/**
 * 验证码短信已发出: 提示发到了哪个手机号
 */
public class SendSmsCallback implements ReadDataTask.ReadDataCallBack {
	private Login_RegisterAccount activity;

	public SendSmsCallback(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (!result.equals("netError") && !result.equals("errorSystem") && !result.equals("errorException")) {
			activity.showCodeSentToast();
		}
	}
}
