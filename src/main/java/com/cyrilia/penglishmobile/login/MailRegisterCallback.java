/*
 * On a JSON object reply, saves the returned login name through the activity, shows a success
 * toast and opens the login screen with CLEAR_TOP. That flag clears the screens above an existing
 * login screen. Other replies leave this screen as it is.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.widget.Toast;

import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The user of a third-party registration by e-mail, bound to the platform account: its login is
 * saved, and the login screen logs it in.
 */
public class MailRegisterCallback implements ReadDataTask.ReadDataCallBack {

	private final ThirdReByMailActivity activity;

	public MailRegisterCallback(ThirdReByMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			activity.saveUserInfo(GsonUtils.fromJson(result, UserBean.class).getLoginName());
			Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
			activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			activity.finish();
		}
	}
}
