/*
 * Confirms with a toast that the code for a third-party registration by phone was sent.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the SMS with the code of a third-party registration by phone.
 */
public class SmsSentCallback implements ReadDataTask.ReadDataCallBack {

	private final ThirdReByPhoneActivity activity;

	public SmsSentCallback(ThirdReByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Only "true" gives feedback. Unlike SmsSendCallback, no flag is set on the activity.
		if ("true".equals(result)) {
			Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
		}
	}
}
