/*
 * Receiver that, for any intent, pauses the exam activity's audio controller through
 * CallStateListener.pauseAudio, with no report flag to clear.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The user makes a call: the exam screen's audio pauses. */
public class OutgoingCallReceiver extends BroadcastReceiver {

	private final ExamHomeActivity activity;

	public OutgoingCallReceiver(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CallStateListener.pauseAudio(activity.audioController, null);
	}
}
