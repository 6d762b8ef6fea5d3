/*
 * Passes the clicked view's id to the report, which decides from that id which tab to select and
 * show.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** A tab of the report (全部解析, 错题解析, 高频词汇): shows it. */
public class TabClickListener implements View.OnClickListener {

	private final ExamReportContainer report;

	public TabClickListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onClick(View v) {
		report.updateTabState(v.getId());
	}
}
