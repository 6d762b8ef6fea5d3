/*
 * Callback of a request, built for either the exam activity or the answer card. Built for the
 * activity, it only sets submitted. Built for the card, it starts the result activity with the
 * card's answers, exam, mark and note id, then finishes the exam activity held in
 * ExamHomeActivity.instance, and then the card.
 */
package com.cyrilia.penglishmobile.exam;

import android.app.Activity;
import android.content.Intent;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The record replaced by the new one left the history: the practice is done. From the answer card
 * its result opens (ExamAnalysisActivity) in place of the card and the exam screen.
 */
public class DeleteRecordCallback implements ReadDataTask.ReadDataCallBack {

	private ExamHomeActivity activity;
	private ExamAnswerCardActivity card;

	public DeleteRecordCallback(ExamHomeActivity activity) {
		this.activity = activity;
	}

	public DeleteRecordCallback(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// card is null only with the activity constructor, and then activity is set.
		if (card == null) {
			activity.submitted = true;
			return;
		}
		Intent intent = new Intent(card, ExamAnalysisActivity.class);
		intent.putStringArrayListExtra("UserAnswer", card.userAnswers);
		intent.putStringArrayListExtra("CORRECT_ANSWER", card.correctAnswers);
		intent.putExtra("THEME_TYPE_ID", card.themeTypeId);
		intent.putExtra("ExamBean", card.examBean);
		intent.putExtra("Collected", card.collected);
		intent.putExtra("SaveNoteId", card.saveNoteId);
		card.startActivity(intent);
		// The instanceof test is also false for null, so nothing is finished when no instance is
		// held.
		if (ExamHomeActivity.instance instanceof Activity) {
			((Activity) ExamHomeActivity.instance).finish();
		}
		card.finish();
	}
}
