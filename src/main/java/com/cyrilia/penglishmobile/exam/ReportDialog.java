/*
 * Text dialog with one fixed question and two buttons; the callback is told which button was
 * pressed.
 */
package com.cyrilia.penglishmobile.exam;

import com.evneto.view.MyDialog_TextView;

/** Asked once, on leaving a practice's result: whether to see its report first. */
public class ReportDialog extends MyDialog_TextView {

	public ReportDialog(ExamAnalysisActivity activity, ReportDialogCallback callback) {
		super(activity, "是否查看本次练习的解析报告？", "查看报告", "退出", callback);
	}
}
