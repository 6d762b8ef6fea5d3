/*
 * Submits the answer card: it warns about unanswered items but never stops the submission, then
 * sends the card's answer XML with the default record id, the user id and the exam id.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;
import android.widget.Toast;

import com.cyrilia.penglishmobile.share.AppConfig;

/** 交卷 of the answer card: submits the answers (saying how many items are left unanswered). */
public class FinishClickListener implements View.OnClickListener {

	private final ExamAnswerCardActivity card;

	public FinishClickListener(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		int unanswered = card.countUnanswered();
		if (unanswered > 0) {
			Toast.makeText(card, "还有" + unanswered + "题未作答", Toast.LENGTH_SHORT).show();
		}
		// The button is disabled before the request so a second tap cannot submit the same answers
		// twice.
		v.setEnabled(false);
		card.submitAnswers(card.buildAnswerXml(), AppConfig.defaultRecordId, AppConfig.userId, card.examBean.getExamId());
	}
}
