/*
 * Takes a reply made only of digits as the new record id. It stores the id in two shared AppConfig
 * fields and asks the card to load that record; any other reply ends the loading.
 */
package com.cyrilia.penglishmobile.exam;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;

/**
 * The answer card's answers were submitted: the reply is the new record, now the record shown
 * (recordId) and the one whose statistics the report asks for (userStatId); its grading is loaded.
 */
public class SubmitAnswersCallback implements ReadDataTask.ReadDataCallBack {

	private final ExamAnswerCardActivity card;

	public SubmitAnswersCallback(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if (result.matches("\\d+")) {
			AppConfig.recordId = result;
			AppConfig.userStatId = result;
			card.loadAnswerRecord(result);
		} else {
			ActivityUtils.hideLoading();
			// Re-enabling the button lets a failed submit be retried; a reply such as "12a" fails
			// \d+ and lands here.
			card.findViewById(com.cyrilia.penglishmobile.R.id.btnSubmitExam).setEnabled(true);
		}
	}
}
