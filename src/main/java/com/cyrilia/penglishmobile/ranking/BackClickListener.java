/*
 * The back button of a learner's report closes that screen.
 */
package com.cyrilia.penglishmobile.ranking;

import android.view.View;

/** The back button of a learner's report: leaves it. */
public class BackClickListener implements View.OnClickListener {

	private final RankingAnswerReportActivity activity;

	public BackClickListener(RankingAnswerReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
