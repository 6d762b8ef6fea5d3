/*
 * Records that a registration code was sent.
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the SMS with the code of a phone registration: once it is sent, 下一步 checks the
 * code typed.
 */
public class SmsSendCallback implements ReadDataTask.ReadDataCallBack {

	private final RegeisterActivity activity;

	public SmsSendCallback(RegeisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if ("true".equals(result)) {
			// The flag is set only on "true", so a failed send never counts as sent;
			// SmsCountdownTimer clears it again when the time runs out.
			activity.verificationSent = true;
			Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
		}
	}
}
