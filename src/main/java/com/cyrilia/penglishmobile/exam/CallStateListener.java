/*
 * Phone-state listener built for either the exam activity or the report. Any state other than idle
 * pauses the matching audio controller.
 */
package com.cyrilia.penglishmobile.exam;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** A call rings or is taken: the audio of the exam screen or of the report pauses. */
public class CallStateListener extends PhoneStateListener {

	private ExamHomeActivity activity;
	private ExamReportContainer report;

	public CallStateListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	public CallStateListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			// Each constructor sets only one of activity and report; the report's flag is cleared
			// only when report is the one set.
			pauseAudio(activity != null ? activity.audioController : report.audioController, report);
		}
	}

	static void pauseAudio(AudioController controller, ExamReportContainer report) {
		// A null controller is skipped, and the report's playing flag is still cleared.
		if (controller != null) {
			controller.pause();
		}
		if (report != null) {
			report.audioPlaying = false;
		}
	}
}
