/*
 * Handles the reply to the auto-login request. The error markers and "OK" only dismiss the
 * progress dialog. Any other reply is taken as the user record and saved through DataUtils; the
 * stored userId is then copied to AppConfig and the activity loads the user's service.
 */
package com.evneto.activity;

import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;

/**
 * 主界面 (BMainActivity) 用本地保存的账号自动登录的结果: 成功时保存用户信息, 再查询会员服务;
 * 失败时 (提示已由 ReadDataTask 显示) 只关闭加载框, 仍为游客。
 */
public class AutoLoginCallback implements ReadDataTask.ReadDataCallBack {
	private BMainActivity activity;

	public AutoLoginCallback(BMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")
				|| result.equals("OK")) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			return;
		}
		DataUtils.onSaveUserInfo(activity, result, false);
		// Read back after the save, so it gives "-1" if the saved record held no userId.
		AppConfig.userId = activity.getPrefs().getString("userId", "-1");
		activity.loadUserServer();
	}
}
