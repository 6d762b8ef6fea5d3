/*
 * Passes the high-frequency word reply to a fresh LoadWordsCallback, so parsing, dialog closing
 * and the empty-list toast work exactly as they do for the normal word list.
 */
package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 练习结果页带来的生词 (/zxtg/highPreqWordTest): 同 LoadWordsCallback
 */
public class HighPriorityWordsCallback implements ReadDataTask.ReadDataCallBack {
	private KYWordsPromtActivity activity;

	public HighPriorityWordsCallback(KYWordsPromtActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		new LoadWordsCallback(activity).setResult(result);
	}
}
