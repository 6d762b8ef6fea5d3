/*
 * Runnable that makes the report's letterOverlay INVISIBLE, so it keeps its space in the layout;
 * whoever posts it sets the delay.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** Hides the letter shown over the word list once the finger has rested. */
public class OverlayHideTask implements Runnable {

	private final ExamReportContainer report;

	public OverlayHideTask(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void run() {
		report.letterOverlay.setVisibility(View.INVISIBLE);
	}
}
