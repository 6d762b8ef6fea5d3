/*
 * Receiver tied to one report: whatever intent arrives, it pauses the report's audio controller
 * and clears its playing flag through CallStateListener.pauseAudio.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The user makes a call: the report's audio pauses. */
public class CallReceiver extends BroadcastReceiver {

	private final ExamReportContainer report;

	public CallReceiver(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CallStateListener.pauseAudio(report.audioController, report);
	}
}
