/*
 * Closes the test report screen when its back control is clicked, returning to whichever screen
 * opened it.
 */
package com.evneto.activity.ky;

import android.view.View;

/**
 * 测试报告页的返回: 关闭该页
 */
public class ReportBackClickListener implements View.OnClickListener {
	private KYWordsPromtReportActivity activity;

	public ReportBackClickListener(KYWordsPromtReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
