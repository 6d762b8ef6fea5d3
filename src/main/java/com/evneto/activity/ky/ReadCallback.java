/*
 * Passes the sentence-count reply to parseCounts only when it starts with {. Any other reply is
 * dropped, and the home screen stays as it was.
 */
package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 长难句数 (kaoyanReadingCount 已学, totalKaoyanSentCount 总数): 显示总数和两个圆
 */
public class ReadCallback implements ReadDataTask.ReadDataCallBack {
	private KYSentenceBeginActivity activity;

	public ReadCallback(KYSentenceBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			activity.parseCounts(result);
		}
	}
}
