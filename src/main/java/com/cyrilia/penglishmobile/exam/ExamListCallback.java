/*
 * Request callback of the exam screen. It always hides the loading view first, then, for an XML
 * reply, parses it and builds the views by theme type.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The set of the exam screen (its exam XML, from the exam list or the redo request): parsed into
 * the screen's exam; writing (1000) shows its themes with their model essays, any other type its
 * question pager over its answer pager, listening (1001) with its audio bar. The practice time
 * counts from here.
 */
public class ExamListCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamHomeActivity activity;

	public ExamListCallback(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// anything else is an error, which ReadDataTask has shown
		if (activity.isFinishing() || !result.startsWith("<")) {
			return;
		}
		activity.parseExamXml(result, 0);
		if ("1000".equals(activity.themeTypeId)) {
			activity.setupOutlineView();
		} else {
			// The question pager is built before the answer pager, and for type 1001 the audio
			// comes last.
			activity.setupQuestionView();
			activity.setupAnswerView();
			if ("1001".equals(activity.themeTypeId)) {
				activity.initAudio();
			}
		}
		// createTime is set after the views are built, so the time spent loading is not counted.
		activity.createTime = System.currentTimeMillis();
	}
}
