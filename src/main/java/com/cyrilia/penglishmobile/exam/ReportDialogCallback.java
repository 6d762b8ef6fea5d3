/*
 * Saves that the dialog was answered before acting on the answer, so either button stops it being
 * shown again.
 */
package com.cyrilia.penglishmobile.exam;

import com.evneto.view.MyDialog_TextView;

/**
 * The answer to ReportDialog, which is not asked again (shared_login ReportDialog_Show): 查看报告
 * opens the report on all items, 退出 leaves the result.
 */
public class ReportDialogCallback implements MyDialog_TextView.DialogTextCallBack {

	private final ExamAnalysisActivity activity;

	public ReportDialogCallback(ExamAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		activity.getSharedPreferences("shared_login", 0).edit().putBoolean("ReportDialog_Show", true).commit();
		// "mButton1" opens the report on table 1; any other result finishes the activity.
		if ("mButton1".equals(result)) {
			SectionClickListener.openReport(activity, 1);
		} else {
			activity.finish();
		}
	}
}
