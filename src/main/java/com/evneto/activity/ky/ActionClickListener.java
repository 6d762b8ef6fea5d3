/*
 * Gives the sentence home screen's start-learning button the same behaviour as the start icon by
 * running a new StartClickListener on each click.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 长难句首页的"开始学习": 同开始图标
 */
public class ActionClickListener implements View.OnClickListener {
	private KYSentenceBeginActivity activity;

	public ActionClickListener(KYSentenceBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new StartClickListener(activity).onClick(v);
	}
}
