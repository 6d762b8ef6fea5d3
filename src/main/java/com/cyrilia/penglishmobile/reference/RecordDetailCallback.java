/*
 * Turns a record's exam XML into two parallel lists, the keys and the user's answers, with one
 * entry per item in exam order. It then opens the result screen. Both lists are cleared first so a
 * second record does not append to the first. Index i in each list names the same item.
 */
package com.cyrilia.penglishmobile.reference;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.bean.XmlItemBean;
import com.evneto.bean.XmlThemeBean;
import com.evneto.util.ReadDataTask;

/**
 * A record's practice with its answers (/gc/recordDetail, GC's exam XML): the keys and the user's
 * answers of its items, in order, and its name go to the result screen (openAnalysis).
 */
public class RecordDetailCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceHistoryHomeActivity activity;

	public RecordDetailCallback(ReferenceHistoryHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// anything else is an error, which ReadDataTask has shown
		if (activity.isFinishing() || !result.startsWith("<")) {
			return;
		}
		// This fills activity.examBean, which the loop below reads. The 0 passes no wrong-item
		// total.
		activity.parseExamXml(result, 0);
		activity.correctAnswers.clear();
		activity.userAnswers.clear();
		for (XmlThemeBean theme : activity.examBean.getExamList()) {
			for (XmlItemBean item : theme.getThemeList()) {
				activity.correctAnswers.add(item.getItemResult());
				// an item left blank has no answer
				activity.userAnswers.add(item.getUserAnswer() == null ? "" : item.getUserAnswer());
			}
		}
		activity.examName = activity.examBean.getExamName();
		activity.openAnalysis();
	}
}
