/*
 * Starts the recommended practice at the tapped position of the report's list.
 */
package com.cyrilia.penglishmobile.ranking;

import android.view.View;
import android.widget.AdapterView;

/** A practice recommended in the user's report (听力, 阅读, 综合, 词汇提升练习): starts it. */
public class PracticeItemClickListener implements AdapterView.OnItemClickListener {

	private final RankingAnswerReportActivity activity;

	public PracticeItemClickListener(RankingAnswerReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the position is passed, so the list's order must match what startPractice expects.
		activity.startPractice(position);
	}
}
