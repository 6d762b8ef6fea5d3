/*
 * An XML reply goes to the card's parseThemeXml, and the loading view is not hidden here; any
 * other reply only hides it.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** The graded record of the answer card (its exam XML with the answers and statistics): into its exam. */
public class LoadRecordCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamAnswerCardActivity card;

	public LoadRecordCallback(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("<")) {
			card.parseThemeXml(result);
		} else {
			ActivityUtils.hideLoading();
		}
	}
}
