/*
 * Asks DialogUtil for the quit confirmation, passing the recognition activity as both of its
 * arguments.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 认词页的"跳过": 不测试, 结束本次认词 (先确认)
 */
public class SkipClickListener implements View.OnClickListener {
	private KYWordsPromtActivity activity;

	public SkipClickListener(KYWordsPromtActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		com.evneto.util.DialogUtil.showQuitDialog(activity, activity);
	}
}
