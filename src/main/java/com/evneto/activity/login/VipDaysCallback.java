/*
 * Last step of registration. It runs for any reply, so an error still completes the flow and only
 * leaves validDays unchanged.
 */
package com.evneto.activity.login;

import android.content.Intent;

import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;

/**
 * 注册完成: 保存会员天数, 通知各页用户已改变, 打开注册成功页并关闭注册页
 */
public class VipDaysCallback implements ReadDataTask.ReadDataCallBack {
	private Login_RegisterAccount activity;

	public VipDaysCallback(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Only an optionally signed integer such as "30" or "-1" is stored. commit writes
		// synchronously, before the next screen starts.
		if (result.matches("-?\\d+")) {
			activity.getPrefs().edit().putString("validDays", result).commit();
		}
		DataUtils.onSaveSystemShared(activity);
		Intent intent = new Intent(activity, Regeister_Success.class);
		intent.putExtra("type", "register");
		activity.startActivity(intent);
		activity.finish();
	}
}
