/*
 * Confirms a ky exercise-screen prompt, and mode picks the follow-up. Mode 0 opens login, 1 and 3
 * request the item detail, and 2 opens the VIP centre. Mode 4 or any other value only closes the
 * dialog.
 */
package com.evneto.activity.ky;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.vip.VipCenterActivity;

/**
 * 考研做题页提示框的"确定": 0 登录, 1 不在 WiFi 下仍下载或 3 替换最早的下载 (服务器只给会员练习包),
 * 2 购买会员, 4 知道了
 */
public class DialogConfirmListener implements View.OnClickListener {
	private KYExerciseActivity host;
	private TextView button;
	private Dialog dialog;
	private int mode;

	public DialogConfirmListener(KYExerciseActivity host, TextView button, Dialog dialog, int mode) {
		this.host = host;
		this.button = button;
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		// The pressed colour and the dismissal happen for every mode, before the switch.
		button.setTextColor(host.getResources().getColor(R.color.green2));
		dialog.dismiss();
		switch (mode) {
		case 0:
			host.startActivity(new Intent(host, LoginActivity.class));
			break;
		case 1:
		case 3:
			host.requestItemDetail();
			break;
		case 2:
			host.startActivity(new Intent(host, VipCenterActivity.class));
			break;
		}
	}
}
