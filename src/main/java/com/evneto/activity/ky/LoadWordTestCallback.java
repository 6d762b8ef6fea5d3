/*
 * Closes the progress dialog, then hands the reply to loadWordsFromJson. A reply that does not
 * start with [ is replaced by an empty array, so a failure loads as zero words.
 */
package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 要测试的单词 (ArrayList&lt;Word&gt;, 每个有四个释义选项): 显示第一题
 */
public class LoadWordTestCallback implements ReadDataTask.ReadDataCallBack {
	private KYWordsPromtTestActivity activity;

	public LoadWordTestCallback(KYWordsPromtTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.loadWordsFromJson(result.startsWith("[") ? result : "[]");
	}
}
