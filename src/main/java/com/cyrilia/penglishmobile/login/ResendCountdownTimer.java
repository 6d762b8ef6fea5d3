/*
 * Drives the resend label of the password-reset code screen from CountDownTimer ticks. The caller
 * chooses the total time and the interval, and the count begins only once start is called.
 */
package com.cyrilia.penglishmobile.login;

import android.os.CountDownTimer;

/**
 * The wait before the code of a password reset can be sent again: 重新发送 counts the seconds down
 * and can be clicked again at the end.
 */
public class ResendCountdownTimer extends CountDownTimer {

	private final FindPasswdByPhoneAuthActivity activity;

	public ResendCountdownTimer(FindPasswdByPhoneAuthActivity activity, int millisInFuture, int countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The label is disabled again on every tick, so it cannot be clicked until onFinish runs.
		activity.resendCodeView.setEnabled(false);
		// Integer division rounds down: with 59500 ms left the label shows 59.
		activity.resendCodeView.setText(millisUntilFinished / 1000 + "秒后重新发送");
	}

	@Override
	public void onFinish() {
		activity.resendCodeView.setEnabled(true);
		activity.resendCodeView.setText("重新发送验证码");
	}
}
