/*
 * After a re-login, stores the member-service result through the activity package's
 * UserServerCallback.save and then calls DataUtils.onSaveSystemShared.
 */
package com.evneto.fragment;

import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;

/**
 * 重新登录后查询会员服务的结果: 保存会员天数 (同主界面), 并通知各页用户信息已改变
 */
public class UserServerCallback implements ReadDataTask.ReadDataCallBack {
	private BaseFragment fragment;

	public UserServerCallback(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// A fragment without context is detached, so nothing is saved.
		if (fragment.context == null) {
			return;
		}
		com.evneto.activity.UserServerCallback.save(fragment.context, result);
		DataUtils.onSaveSystemShared(fragment.context);
	}
}
