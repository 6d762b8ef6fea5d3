/*
 * Handles a periodic re-login result: saves the returned user info, refreshes AppConfig.userId
 * from the preferences and then calls loadBaseUserServer.
 */
package com.evneto.fragment;

import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;

/**
 * 各页 (BaseFragment) 每隔 5 分钟用保存的账号重新登录的结果: 成功时更新用户信息, 再查询会员服务
 */
public class AutoLoginCallback implements ReadDataTask.ReadDataCallBack {
	private BaseFragment fragment;

	public AutoLoginCallback(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// Error markers, a bare "OK" and a fragment without context all end the chain silently,
		// with nothing saved.
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")
				|| result.equals("OK") || fragment.context == null) {
			return;
		}
		DataUtils.onSaveUserInfo(fragment.context, result, false);
		// userId is read back from the prefs after the save; "-1" is the value used elsewhere for
		// no logged-in user.
		AppConfig.userId = fragment.prefs.getString("userId", "-1");
		fragment.loadBaseUserServer();
	}
}
