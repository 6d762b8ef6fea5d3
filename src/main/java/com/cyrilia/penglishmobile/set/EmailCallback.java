/*
 * Acts on the e-mail availability check. On false, the pending e-mail is stored through
 * queryAccount; on true, the user is warned that it is taken.
 */
package com.cyrilia.penglishmobile.set;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the e-mail check ("true": a user has it): a free e-mail is stored.
 */
public class EmailCallback implements ReadDataTask.ReadDataCallBack {

	private final PersonalCenterActivity activity;

	public EmailCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if ("false".equals(result)) {
			// pendingValue was set by the input dialog before the check. The e-mail goes in
			// queryAccount's second argument.
			activity.queryAccount(null, activity.pendingValue, null);
		} else if ("true".equals(result)) {
			// Any reply other than the strings true or false is ignored.
			Toast.makeText(activity, "邮箱已注册过", Toast.LENGTH_SHORT).show();
		}
	}
}
