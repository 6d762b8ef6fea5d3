/*
 * A JSON object reply is decoded into a UserBean and sent to the next screen with the typed
 * account, and this screen closes. Any other reply leaves the screen open.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;

import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The reply to a password reset by e-mail: the user of that e-mail, to whom the next screen
 * (FindPasswdByMailActivity) mails the reset link. An unknown e-mail is refused by the server,
 * whose message ReadDataTask shows.
 */
public class EmailResetCallback implements ReadDataTask.ReadDataCallBack {

	private final FindPasswdActivity activity;

	public EmailResetCallback(FindPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			Intent intent = new Intent(activity, FindPasswdByMailActivity.class);
			intent.putExtra("account", activity.inputAccount);
			// The receiving screen must read this extra under exactly this key.
			intent.putExtra("UesrBean", GsonUtils.fromJson(result, UserBean.class));
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
