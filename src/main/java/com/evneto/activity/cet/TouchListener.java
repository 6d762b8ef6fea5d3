/*
 * Lets a drag handle resize the question area at the bottom of the exercise screen. The static
 * drag does the work so other screens can reuse it.
 */
package com.evneto.activity.cet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 题目区上沿的拖动条: 上下拖动改变下方题目区的高度
 */
public class TouchListener implements View.OnTouchListener {
	private CETExerciseActivity host;

	public TouchListener(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		drag(host.rootLayout, host.viewPagerContainer, v, event);
		// Always consumes the event, so the handle keeps receiving the move events of the same
		// gesture.
		return true;
	}

	/** 拖动时题目区 (root 底部的 container) 的上沿跟随手指, 至少留出拖动条的高度 */
	public static void drag(RelativeLayout root, View container, View handle, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int[] location = new int[2];
			root.getLocationOnScreen(location);
			// Distance in screen pixels from the finger to root's bottom edge; e.g. root top at
			// 200, height 1000 and finger at raw y 700 give 200 + 1000 − 700 = 500.
			int height = location[1] + root.getHeight() - (int) event.getRawY();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Math.max(handle.getHeight(), Math.min(height, root.getHeight())));
			// A fresh LayoutParams carries no rules, so the bottom alignment is added again on
			// every move.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			root.updateViewLayout(container, params);
		}
	}
}
