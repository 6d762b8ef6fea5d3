/*
 * Sleeps one second per step, so it must run off the main thread. It shares countdownSeconds with
 * the activity and stops early once the activity is finishing.
 */
package com.evneto.activity.login;

import android.os.SystemClock;

/**
 * 重新获取验证码的倒计时: 每秒减一并通知 CountdownHandler, 到 0 为止
 */
public class CountdownRunnable implements Runnable {
	private Login_RegisterAccount activity;

	public CountdownRunnable(Login_RegisterAccount activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.countdownSeconds > 0 && !activity.isFinishing()) {
			SystemClock.sleep(1000);
			activity.countdownSeconds--;
			// The count is sent after decrementing, so the last message carries 0 and restores the
			// button.
			activity.countdownHandler.sendEmptyMessage(activity.countdownSeconds);
		}
	}
}
