/*
 * Hides the loading indicator on any reply; the result string is never read.
 */
package com.cyrilia.penglishmobile.set;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The reply of the query of the user by a contact (SystemSetFeedbackActivity.sendFeedback, which
 * nothing calls): the request is over; a refusal was shown by ReadDataTask.
 */
public class FeedbackCallback implements ReadDataTask.ReadDataCallBack {

	private final SystemSetFeedbackActivity activity;

	public FeedbackCallback(SystemSetFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Reached for success and refusal alike, so every reply clears the indicator.
		ActivityUtils.hideLoading();
	}
}
