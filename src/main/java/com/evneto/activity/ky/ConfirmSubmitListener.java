/*
 * Confirms submission from the ky answer card. It colours the pressed button and closes the
 * dialog, then submits to the server when a network is connected, or falls back to finishExam when
 * it is not.
 */
package com.evneto.activity.ky;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.util.NetMethod;

/**
 * 考研答题卡"确认交卷" (有未答的题): 交卷, 无网络时只在本机诊断
 */
public class ConfirmSubmitListener implements View.OnClickListener {
	private KYCardActivity card;
	private TextView button;
	private Dialog dialog;

	public ConfirmSubmitListener(KYCardActivity card, TextView button, Dialog dialog) {
		this.card = card;
		this.button = button;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		button.setTextColor(card.getResources().getColor(R.color.green2));
		// Dismissed before either path, so the dialog is gone whether the exam is submitted or
		// finished locally.
		dialog.dismiss();
		if (NetMethod.isNetworkConnected(card)) {
			card.submitExam();
		} else {
			card.finishExam();
		}
	}
}
