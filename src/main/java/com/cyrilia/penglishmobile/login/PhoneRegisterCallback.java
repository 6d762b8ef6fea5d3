/*
 * A JSON object reply is decoded for its user id, which is passed as text, with the activity's
 * phone, to activatePhone. Any other reply ends the flow here.
 */
package com.cyrilia.penglishmobile.login;

import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The user of a third-party registration by phone: its phone, confirmed by the code, is marked so.
 */
public class PhoneRegisterCallback implements ReadDataTask.ReadDataCallBack {

	private final ThirdReByPhoneActivity activity;

	public PhoneRegisterCallback(ThirdReByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			activity.activatePhone(String.valueOf(GsonUtils.fromJson(result, UserBean.class).getUserId()), activity.phone);
		}
	}
}
