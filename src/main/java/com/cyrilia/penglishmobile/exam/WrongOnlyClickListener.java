/*
 * Reuses HighFreClickListener.showWords with the report's errorWords list and a title carrying
 * errorWordCount; a count of 12 gives a title ending in (共计12).
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** 只看错词 of the words tab: only the words of the themes with an item not answered right. */
public class WrongOnlyClickListener implements View.OnClickListener {

	private final ExamReportContainer report;

	public WrongOnlyClickListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onClick(View v) {
		HighFreClickListener.showWords(report, report.errorWords, "错题高频词汇(共计" + report.errorWordCount + ")");
	}
}
