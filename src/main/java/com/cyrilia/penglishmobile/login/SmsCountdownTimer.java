/*
 * Counts down the code's lifetime in the hint of the activity's emailInput field, which holds the
 * code during a phone registration.
 */
package com.cyrilia.penglishmobile.login;

import android.os.CountDownTimer;

/**
 * The time the code of a phone registration is valid: its field counts the seconds down; at the
 * end 下一步 sends a new code.
 */
public class SmsCountdownTimer extends CountDownTimer {

	private final RegeisterActivity activity;

	public SmsCountdownTimer(RegeisterActivity activity, int millisInFuture, int countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down: 30999 ms left shows 30 seconds.
		activity.emailInput.setHint("验证码（" + millisUntilFinished / 1000 + "秒后可重新获取）");
	}

	@Override
	public void onFinish() {
		// Clearing verificationSent, which SmsSendCallback set, marks the code as no longer
		// current.
		activity.verificationSent = false;
		activity.emailInput.setHint("验证码");
	}
}
