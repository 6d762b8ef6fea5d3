/*
 * Passes the word-count reply to parseCounts only when it starts with "{". Error strings and any
 * other replies are dropped without a message.
 */
package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 考研词汇数 (/zxtg/wordCount, {total, correct}): 显示总数和已掌握、未掌握的两个圆
 */
public class WordCountCallback implements ReadDataTask.ReadDataCallBack {
	private KYWordsPromtBeginActivity activity;

	public WordCountCallback(KYWordsPromtBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			activity.parseCounts(result);
		}
	}
}
