/*
 * An XML reply goes to the exam activity's parseThemeXml, and the loading view is not hidden here;
 * any other reply only hides it.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** A graded record of the exam screen (its exam XML with the answers and statistics): into its exam. */
public class RecordCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamHomeActivity activity;

	public RecordCallback(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("<")) {
			activity.parseThemeXml(result);
		} else {
			ActivityUtils.hideLoading();
		}
	}
}
