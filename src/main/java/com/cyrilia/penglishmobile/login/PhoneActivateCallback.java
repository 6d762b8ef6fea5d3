/*
 * On a JSON object reply, stores isSave, the phone as userName and the password under MyUserInfo
 * in mode 0 (private), and commits them synchronously. It then shows a success toast and returns
 * to the login screen with CLEAR_TOP. Other replies leave the screen open.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The phone of a third-party registration is confirmed: the login is saved (as
 * ThirdReByMailActivity.saveUserInfo saves it), and the login screen logs it in.
 */
public class PhoneActivateCallback implements ReadDataTask.ReadDataCallBack {

	private final ThirdReByPhoneActivity activity;

	public PhoneActivateCallback(ThirdReByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			activity.getSharedPreferences("MyUserInfo", 0).edit().putBoolean("isSave", true)
					.putString("userName", activity.phone).putString("userPwd", activity.password).commit();
			Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
			activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			activity.finish();
		}
	}
}
