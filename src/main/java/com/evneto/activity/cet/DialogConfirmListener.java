/*
 * Serves the prompt's confirm button for two hosts. Built with the answer card, it submits the
 * answers, or finishes offline. Built with the exercise page, type picks the action. Only one of
 * card and exercise is set, depending on the constructor used.
 */
package com.evneto.activity.cet;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.vip.VipCenterActivity;
import com.evneto.util.NetMethod;

/**
 * 提示框的"确定": 答题卡上 (有未答的题) 交卷, 无网络时只在本机诊断; 做题页上按提示 0 登录、1 不在 WiFi 下仍下载
 * 或 3 替换最早的下载 (服务器只给会员练习包)、2 购买会员、4 知道了
 */
public class DialogConfirmListener implements View.OnClickListener {
	private CETCardActivity card;
	private CETExerciseActivity exercise;
	private TextView button;
	private Dialog dialog;
	private int type;

	public DialogConfirmListener(CETCardActivity card, TextView button, Dialog dialog) {
		this.card = card;
		this.button = button;
		this.dialog = dialog;
	}

	public DialogConfirmListener(CETExerciseActivity exercise, TextView button, Dialog dialog, int type) {
		this.exercise = exercise;
		this.button = button;
		this.dialog = dialog;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		button.setTextColor(button.getResources().getColor(R.color.green2));
		dialog.dismiss();
		// The card path ignores type; without a network it finishes locally instead of uploading.
		if (card != null) {
			if (NetMethod.isNetworkConnected(card)) {
				card.uploadAnswers();
			} else {
				card.finishExam();
			}
			return;
		}
		switch (type) {
		case 0:
			exercise.startActivity(new Intent(exercise, LoginActivity.class));
			break;
		case 1:
		// Types 1 and 3 both repeat the theme detail request; type 4 and any other value only
		// close the dialog.
		case 3:
			exercise.requestThemeDetail();
			break;
		case 2:
			exercise.startActivity(new Intent(exercise, VipCenterActivity.class));
			break;
		}
	}
}
