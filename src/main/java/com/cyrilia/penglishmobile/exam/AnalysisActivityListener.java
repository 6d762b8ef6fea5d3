/*
 * Click handler that passes every tap to the result activity's handleBackPress, so the button and
 * the back key go the same way.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** The back button of the practice's result: as the back key. */
public class AnalysisActivityListener implements View.OnClickListener {

	private final ExamAnalysisActivity activity;

	public AnalysisActivityListener(ExamAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBackPress();
	}
}
