/*
 * Delegates the test button click to startTest on the recognition screen, where all the work
 * happens.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 认词页的"去测试": 提交已认的词, 进入测试
 */
public class TestButtonClickListener implements View.OnClickListener {
	private KYWordsPromtActivity activity;

	public TestButtonClickListener(KYWordsPromtActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startTest();
	}
}
