/*
 * On a JSON object reply, builds a fresh UserBean holding only the found user's id and the
 * password staged in pendingValue, then hands its JSON to updatePassword. Any other reply does
 * nothing.
 */
package com.cyrilia.penglishmobile.login;

import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The user of the phone whose password is reset: it gets the new password.
 */
public class CheckPhoneCallback implements ReadDataTask.ReadDataCallBack {

	private final FindPasswdByPhoneResetActivity activity;

	public CheckPhoneCallback(FindPasswdByPhoneResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			UserBean user = new UserBean();
			user.setUserId(GsonUtils.fromJson(result, UserBean.class).getUserId());
			user.setPasswd(activity.pendingValue);
			activity.updatePassword(GsonUtils.toJson(user));
		}
	}
}
