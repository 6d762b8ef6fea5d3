/*
 * Logs the user out from the personal centre. It clears the saved login flag and password, nulls
 * the in-memory user in AppConfig, asks MyApplication to exit, and opens the login.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Intent;
import android.view.View;

import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.MyApplication;

/**
 * 退出登录 of the personal centre: the saved password is forgotten (the next start does not log
 * in by itself), the open screens close and the login opens.
 */
public class ActionClickListener implements View.OnClickListener {

	private final PersonalCenterActivity activity;

	public ActionClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the cleared flag and the empty password are stored
		// before the screens change.
		activity.getSharedPreferences("MyUserInfo", 0).edit().putBoolean("isSave", false).putString("userPwd", "").commit();
		// The static session fields are nulled, so code reading AppConfig afterwards finds no
		// user.
		AppConfig.userId = null;
		AppConfig.currentUser = null;
		AppConfig.userInfo = null;
		MyApplication.getInstance().exit();
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
