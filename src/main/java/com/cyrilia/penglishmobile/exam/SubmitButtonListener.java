/*
 * Hands off to SectionClickListener.openReport with 1, so the report opened here is built by that
 * shared helper.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** 查看解析 of a practice's result: the report on all its items (table 1). */
public class SubmitButtonListener implements View.OnClickListener {

	private final ExamAnalysisActivity activity;

	public SubmitButtonListener(ExamAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SectionClickListener.openReport(activity, 1);
	}
}
