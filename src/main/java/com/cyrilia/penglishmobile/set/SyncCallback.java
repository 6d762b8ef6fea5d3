/*
 * Handles the answer to the nickname check. "false" passes the activity's pendingValue to
 * queryAccount with null for the other two arguments, "true" shows a toast, and any other reply is
 * ignored without notice.
 */
package com.cyrilia.penglishmobile.set;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the nickname check ("true": another user has it): a free nickname is stored.
 */
public class SyncCallback implements ReadDataTask.ReadDataCallBack {

	private final PersonalCenterActivity activity;

	public SyncCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if ("false".equals(result)) {
			// pendingValue must already hold the new nickname when this reply arrives.
			activity.queryAccount(activity.pendingValue, null, null);
		} else if ("true".equals(result)) {
			Toast.makeText(activity, "该昵称已被使用", Toast.LENGTH_SHORT).show();
		}
	}
}
