/*
 * Shows every word of the practice through showWords, with a title built from the report's count.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** 高频词汇 of the words tab: all the high-frequency words of the practice. */
public class HighFreClickListener implements View.OnClickListener {

	private final ExamReportContainer report;

	public HighFreClickListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onClick(View v) {
		// The count in the title comes from highFreCount, not from the size of the list.
		showWords(report, report.allWords, "本次练习高频词汇(共计" + report.highFreCount + ")");
	}

	/** The list shows words, under the title. */
	static void showWords(ExamReportContainer report, java.util.List words, String title) {
		// Nothing changes when there are no words or the list's adapter is not built yet.
		if (words == null || report.wordAdapter == null) {
			return;
		}
		report.highFreWords = words;
		report.highFreCountView.setText(title);
		// letterPositions is cleared because its positions belong to the list being replaced.
		report.letterPositions.clear();
		report.wordAdapter.notifyDataSetChanged();
	}
}
