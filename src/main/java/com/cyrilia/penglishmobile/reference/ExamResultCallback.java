/*
 * Handles the exam XML for the browse screen. It clears the loading flag before checking the
 * reply, so ThemePagerChangeListener can ask again even after an error. It then hands the XML to
 * the parser that fits the screen's referenceType.
 */
package com.cyrilia.penglishmobile.reference;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * What the browse screen shows, in GC's exam XML: a favourite's theme (/gc/theme), a page of the
 * wrong items (/gc/wrongThemes, as many pages in all as the error book's count WrongNum) or a whole
 * exam (/gc/exam).
 */
public class ExamResultCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceBrowseActivity activity;

	public ExamResultCallback(ReferenceBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		activity.loading = false;
		// anything else is an error, which ReadDataTask has shown
		if (activity.isFinishing() || !result.startsWith("<")) {
			return;
		}
		if ("collect".equals(activity.referenceType)) {
			activity.parseThemeXml(result);
		} else {
			// Only the error book passes its total wrongNum; every other type passes 0.
			activity.parseExamXml(result, "wrong".equals(activity.referenceType) ? activity.wrongNum : 0);
		}
	}
}
