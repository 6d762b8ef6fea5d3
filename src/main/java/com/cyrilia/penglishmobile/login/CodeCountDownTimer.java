/*
 * Each tick disables the button and shows the whole seconds left: 59500 ms left shows 59. onFinish
 * re-enables the button with its first label.
 */
package com.cyrilia.penglishmobile.login;

import android.os.CountDownTimer;

/**
 * The wait before the code of a third-party registration by phone can be asked for again:
 * 获取验证码 counts the seconds down and can be clicked again at the end.
 */
public class CodeCountDownTimer extends CountDownTimer {

	private final ThirdReByPhoneActivity activity;

	public CodeCountDownTimer(ThirdReByPhoneActivity activity, int millisInFuture, int countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.getCodeButton.setEnabled(false);
		// The button is disabled again on every tick, so it stays disabled for the whole countdown
		// even if something enables it in between.
		activity.getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		activity.getCodeButton.setEnabled(true);
		activity.getCodeButton.setText("获取验证码");
	}
}
