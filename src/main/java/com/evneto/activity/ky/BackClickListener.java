/*
 * Closes the word-promotion home screen with result code 1 so the screen that launched it can act
 * on that result.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 词汇提升首页 (KYWordsPromtBeginActivity) 的返回: 以结果 1 关闭, 练习页随后刷新提升标签
 */
public class BackClickListener implements View.OnClickListener {
	private KYWordsPromtBeginActivity activity;

	public BackClickListener(KYWordsPromtBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The result must be set before finish for it to reach the caller.
		activity.setResult(1);
		activity.finish();
	}
}
