/*
 * Lets the ky screen's drag handle resize passageContainer inside rootLayout by reusing
 * TouchListener.drag. It always consumes the touch, so the drag keeps receiving move events.
 */
package com.evneto.activity.ky;

import android.view.MotionEvent;
import android.view.View;

import com.evneto.activity.cet.TouchListener;

/**
 * 考研题目区上沿的拖动条: 上下拖动改变下方题目区的高度 (同四六级的 TouchListener)
 */
public class HandleTouchListener implements View.OnTouchListener {
	private KYExerciseActivity host;

	public HandleTouchListener(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchListener.drag(host.rootLayout, host.passageContainer, v, event);
		return true;
	}
}
