/*
 * Reuses the CET dialog-cancel listener for the ky answer card's submit confirmation, passing the
 * card, the button and the dialog through unchanged.
 */
package com.evneto.activity.ky;

import android.app.Dialog;
import android.widget.TextView;

import com.evneto.activity.cet.DialogCancelListener;

/**
 * 考研答题卡"确认交卷"框的取消: 关闭提示框
 */
public class CancelSubmitListener extends DialogCancelListener {

	public CancelSubmitListener(KYCardActivity card, TextView button, Dialog dialog) {
		super(card, button, dialog);
	}
}
