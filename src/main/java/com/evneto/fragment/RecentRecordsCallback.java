/*
 * Turns the recent correct-rate result into the home curve through loadCorrectRates, or clears the
 * curve with null on an error marker; the progress dialog closes on every path.
 */
package com.evneto.fragment;

import com.evneto.util.ReadDataTask;

/**
 * 最近练习的正确率 (/exam/queryUserExamPoint) 画成首页曲线, 然后关闭加载框
 */
public class RecentRecordsCallback implements ReadDataTask.ReadDataCallBack {
	private HomeFragment fragment;

	public RecentRecordsCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// A detached fragment skips drawing but still closes the dialog.
		if (!fragment.isAdded()) {
			fragment.dismissProgress();
			return;
		}
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
			fragment.reportView.setValues(null);
		} else {
			fragment.loadCorrectRates(result);
		}
		fragment.dismissProgress();
	}
}
