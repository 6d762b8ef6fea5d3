/*
 * Requests membership days for the current AppConfig.userId whatever the reply text is, error
 * replies included.
 */
package com.evneto.activity.login;

import com.evneto.util.AppConfig;
import com.evneto.util.ReadDataTask;

/**
 * 手机号已验证: 再查询新用户的会员天数
 */
public class ActivateCallback implements ReadDataTask.ReadDataCallBack {
	private Login_RegisterAccount activity;

	public ActivateCallback(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		activity.requestMembershipDays(AppConfig.userId);
	}
}
