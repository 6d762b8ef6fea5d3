/*
 * Touch handler that opens the answer card on ACTION_UP only.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.MotionEvent;
import android.view.View;

/** The answer card button of the exam screen: lifting the finger opens the answer card. */
public class CardTouchListener implements View.OnTouchListener {

	private final ExamHomeActivity activity;

	public CardTouchListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.openAnswerCard();
		}
		// Returning true consumes every event of the gesture, so the view never sees a click of
		// its own.
		return true;
	}
}
