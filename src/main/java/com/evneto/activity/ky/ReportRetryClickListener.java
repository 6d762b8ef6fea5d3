/*
 * Retrying only finishes the report screen, so the user lands on the screen below it in the back
 * stack.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 测试报告页的"再来一组": 关闭报告页, 回到词汇提升首页再开始
 */
public class ReportRetryClickListener implements View.OnClickListener {
	private KYWordsPromtReportActivity activity;

	public ReportRetryClickListener(KYWordsPromtReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
