/*
 * Routes the reply to a third-party login. The exact string "OK" leads to third-party
 * registration; any other reply is treated as an ordinary login reply.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The reply to a QQ, Sina Weibo or Renren login: the user the account is bound to logs in as with
 * a password (LoginCallback); an account bound to no user ("OK", no results) goes on to register
 * (login/ThirdPartyRegisterActivity).
 */
public class ThirdLoginCallback implements ReadDataTask.ReadDataCallBack {

	private final LoginActivity activity;

	public ThirdLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if ("OK".equals(result)) {
			// The indicator is hidden here because the registration screen takes over, and
			// LoginCallback is never reached on this path.
			ActivityUtils.hideLoading();
			Intent intent = new Intent(activity, ThirdPartyRegisterActivity.class);
			// The third-party name, type and uid held on the login screen go along as extras for
			// the registration screen.
			intent.putExtra("NICKNAME", activity.thirdName);
			intent.putExtra("THIRDTYPE", activity.loginType);
			intent.putExtra("THIRDUID", activity.thirdUid);
			activity.startActivity(intent);
		} else {
			// A fresh LoginCallback handles the reply, so this path behaves exactly like the reply
			// to a password login, error replies included.
			new LoginCallback(activity).setResult(result);
		}
	}
}
