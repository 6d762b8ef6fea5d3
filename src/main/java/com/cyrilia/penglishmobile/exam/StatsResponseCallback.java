/*
 * Routes the statistics reply by its first character. A JSON object goes to the report for
 * parsing; anything else only dismisses the progress indicator and leaves the tab as it was.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** The word statistics of the practice: into the words tab. */
public class StatsResponseCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamReportContainer report;

	public StatsResponseCallback(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if (result.startsWith("{")) {
			report.parseWordStats(result);
		} else {
			ActivityUtils.dismissProgress();
		}
	}
}
