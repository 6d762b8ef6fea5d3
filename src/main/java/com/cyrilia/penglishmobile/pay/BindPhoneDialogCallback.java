/*
 * Handles the answer to the bind-phone prompt by opening the personal centre on the first button.
 */
package com.cyrilia.penglishmobile.pay;

import android.content.Intent;

import com.cyrilia.penglishmobile.set.PersonalCenterActivity;
import com.evneto.view.MyDialog_TextView;

/**
 * The prompt to bind a phone: 去绑定 opens the personal centre, where the phone is bound
 * (set/PersonalCenterActivity); 取消 only closes the prompt.
 */
public class BindPhoneDialogCallback implements MyDialog_TextView.DialogTextCallBack {

	private final PayHomeActivity activity;

	public BindPhoneDialogCallback(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Any other result, such as cancel, does nothing, and the dialog closes by itself.
		if ("mButton1".equals(result)) {
			activity.startActivity(new Intent(activity, PersonalCenterActivity.class));
		}
	}
}
