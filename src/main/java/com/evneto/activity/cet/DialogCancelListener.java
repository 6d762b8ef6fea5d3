/*
 * Closes a prompt dialog, first setting the tapped button's text colour to green2.
 */
package com.evneto.activity.cet;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evneto.R;

/**
 * 提示框的"取消": 关闭提示框
 */
public class DialogCancelListener implements View.OnClickListener {
	private Activity host;
	private TextView button;
	private Dialog dialog;

	public DialogCancelListener(Activity host, TextView button, Dialog dialog) {
		this.host = host;
		this.button = button;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Same colour reset as the confirm listener, so both buttons end in the same state.
		button.setTextColor(host.getResources().getColor(R.color.green2));
		dialog.dismiss();
	}
}
