/*
 * Click handler that holds the exam activity and passes every tap to its openAnswerCard, which
 * CardTouchListener also calls when the finger lifts.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

/** The button of the answer pager's last page: the answer card, to look over and submit. */
public class AnswerClickListener implements View.OnClickListener {

	private final ExamHomeActivity activity;

	public AnswerClickListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openAnswerCard();
	}
}
