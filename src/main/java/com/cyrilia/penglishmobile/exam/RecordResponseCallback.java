/*
 * On an XML reply it switches the report to tab 3; on anything else it dismisses the progress
 * dialog. The reply itself is not kept.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** The record of the report is there (its exam XML): the words tab loads its statistics. */
public class RecordResponseCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamReportContainer report;

	public RecordResponseCallback(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if (result.startsWith("<")) {
			report.switchTab(3);
		} else {
			ActivityUtils.dismissProgress();
		}
	}
}
