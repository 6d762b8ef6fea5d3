/*
 * Holds an optional report. Only a callback built with the report constructor changes anything on
 * completion; the activity constructor leaves report null.
 */
package com.cyrilia.penglishmobile.exam;

/**
 * Hears from the AudioController of the exam screen or of the report that its audio has played to
 * its end: the report's listen button is then no longer playing.
 */
public class AudioCallback {

	private ExamReportContainer report;

	public AudioCallback(ExamHomeActivity activity) {
	}

	public AudioCallback(ExamReportContainer report) {
		this.report = report;
	}

	public void onComplete() {
		if (report != null) {
			report.audioPlaying = false;
		}
	}
}
