/*
 * Click handler shared by the result screen's three sections, told apart by view id. The
 * wrong-items and words views open the report; any other view starts practice of the same theme
 * type again and closes the result. openReport packs the result's state into extras for
 * ExamReportContainer.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Intent;
import android.view.View;

import com.cyrilia.penglishmobile.R;

/**
 * The ways on from a practice's result: 错题解析 opens the report on the items not answered right
 * (table 2), 高频词汇报告 on the words of the practice (table 3); 再练一次 practises the type again.
 */
public class SectionClickListener implements View.OnClickListener {

	private final ExamAnalysisActivity activity;

	public SectionClickListener(ExamAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exam_errornotebook_layout) {
			openReport(activity, 2);
		} else if (v.getId() == R.id.exam_report_layout) {
			openReport(activity, 3);
		} else {
			activity.startActivity(new Intent(activity, ExamHomeActivity.class).putExtra("THEME_TYPE_ID", activity.themeTypeId));
			activity.finish();
		}
	}

	/** The report of the practice (ExamReportContainer) on table 1 all items, 2 the wrong ones or 3 the words. */
	static void openReport(ExamAnalysisActivity activity, int table) {
		// answerStates is copied into an int array for the RESULT extra; each entry must be a
		// non-null Integer.
		int[] results = new int[activity.answerStates.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = (Integer) activity.answerStates.get(i);
		}
		Intent intent = new Intent(activity, ExamReportContainer.class);
		intent.putExtra("TABLE_TYPE", table);
		intent.putExtra("THEME_TYPE_ID", activity.themeTypeId);
		intent.putExtra("ExamBean", activity.examBean);
		intent.putExtra("ExamName", activity.examName);
		intent.putExtra("Collected", activity.collected);
		intent.putStringArrayListExtra("UserAnswer", activity.userAnswers);
		// The states [1, 0, -1] are sent as RESULT {1, 0, -1}.
		intent.putExtra("RESULT", results);
		intent.putExtra("SaveNoteId", activity.saveNoteId);
		// The result activity is not finished here, so it stays open beneath the report.
		activity.startActivity(intent);
	}
}
