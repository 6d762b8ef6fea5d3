package com.evneto.activity.ky;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 题目区上沿的拖动条: 上下拖动改变下方题目区的高度
 */
public class HandleTouchListener implements View.OnTouchListener {
	private KYExerciseActivity host;

	public HandleTouchListener(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int[] location = new int[2];
			host.rootLayout.getLocationOnScreen(location);
			int height = location[1] + host.rootLayout.getHeight() - (int) event.getRawY();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Math.max(v.getHeight(), Math.min(height, host.rootLayout.getHeight())));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			host.rootLayout.updateViewLayout(host.passageContainer, params);
		}
		return true;
	}
}
