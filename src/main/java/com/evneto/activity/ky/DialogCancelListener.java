/*
 * Reuses the CET dialog-cancel listener for the ky exercise screen's prompts, passing the
 * activity, button and dialog straight through.
 */
package com.evneto.activity.ky;

import android.app.Dialog;
import android.widget.TextView;

/**
 * 考研做题页提示框的"取消": 关闭提示框
 */
public class DialogCancelListener extends com.evneto.activity.cet.DialogCancelListener {

	public DialogCancelListener(KYExerciseActivity host, TextView button, Dialog dialog) {
		super(host, button, dialog);
	}
}
