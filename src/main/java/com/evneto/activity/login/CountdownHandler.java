/*
 * Updates the get-code button on the main looper from the seconds left in msg.what, which
 * CountdownRunnable sends once a second.
 */
package com.evneto.activity.login;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 倒计时显示在"获取验证码"按钮上 (msg.what 为剩余秒数); 到 0 时按钮恢复可点
 */
public class CountdownHandler extends Handler {
	private Login_RegisterAccount activity;

	public CountdownHandler(Login_RegisterAccount activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// At zero or below, the label, color and clickability are restored so the button can
		// request another code.
		if (msg.what > 0) {
			activity.btnGetCode.setText("获取中(" + msg.what + "s)");
		} else {
			activity.btnGetCode.setText("获取验证码");
			activity.btnGetCode.setTextColor(Color.parseColor("#19ba52"));
			activity.btnGetCode.setClickable(true);
		}
	}
}
