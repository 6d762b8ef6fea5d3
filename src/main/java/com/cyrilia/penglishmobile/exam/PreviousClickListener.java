/*
 * Moves the report's pager back one page; nothing happens without a pager or on the first page,
 * index 0.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** 上一题 of the report: its page before. */
public class PreviousClickListener implements View.OnClickListener {

	private final ExamReportContainer report;

	public PreviousClickListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onClick(View v) {
		if (report.reportPager != null && report.reportPager.getCurrentItem() > 0) {
			report.reportPager.setCurrentItem(report.reportPager.getCurrentItem() - 1);
		}
	}
}
