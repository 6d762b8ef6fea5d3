/*
 * Chains the report's three requests. Each reply is handled by the current requestType and then
 * starts the next request, so the order is fixed.
 */
package com.cyrilia.penglishmobile.ranking;

import com.evneto.util.ReadDataTask;

/**
 * The replies of a learner's report, one after the other (requestType): the recent practices (0),
 * then the abilities per section (1), then the correct rates (2) for the chart; from the home the
 * list then shows the practices to take.
 */
public class ResponseCallback implements ReadDataTask.ReadDataCallBack {

	private final RankingAnswerReportActivity activity;

	public ResponseCallback(RankingAnswerReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Stops the chain once the screen is closing.
		if (activity.isFinishing()) {
			return;
		}
		if (activity.requestType == 0) {
			activity.loadRecentRecords(result);
			activity.requestPracticeStats();
		} else if (activity.requestType == 1) {
			activity.parseAbilityReport(result);
			activity.requestCorrectRates();
		} else {
			activity.showCorrectRateChart(result);
			// The fromHome flag decides whether the list ends with the practices to take.
			if (activity.fromHome) {
				activity.showPracticeList();
			}
		}
	}
}
