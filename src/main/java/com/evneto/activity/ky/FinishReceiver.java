/*
 * Closes the ky exercise screen on any broadcast it is registered for, whatever the action; the
 * answer card sends action.finish.kyexerciseactivity before opening results.
 */
package com.evneto.activity.ky;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 交卷后关闭考研做题页 (action.finish.kyexerciseactivity)
 */
public class FinishReceiver extends BroadcastReceiver {
	private KYExerciseActivity host;

	public FinishReceiver(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		host.finish();
	}
}
