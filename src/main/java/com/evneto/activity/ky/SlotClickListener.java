/*
 * Passes the clicked slot's tag to markAnswer. The tag must be an Integer, or the cast throws.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 排序题的空: 点一个空即选中它 (下面点的字母填入选中的空)
 */
public class SlotClickListener implements View.OnClickListener {
	private KYExerciseActivity host;

	public SlotClickListener(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.markAnswer((Integer) v.getTag());
	}
}
