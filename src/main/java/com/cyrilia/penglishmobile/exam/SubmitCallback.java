/*
 * Treats an all-digits reply as the new record id and gives it to the activity to request its
 * grading. Otherwise it only hides the loading indicator, leaving the screen ready for another
 * try.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** The exam screen's answers were submitted: the reply is the new record, whose grading is asked for. */
public class SubmitCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamHomeActivity activity;

	public SubmitCallback(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if (result.matches("\\d+")) {
			activity.requestRecord(result);
		} else {
			ActivityUtils.hideLoading();
		}
	}
}
