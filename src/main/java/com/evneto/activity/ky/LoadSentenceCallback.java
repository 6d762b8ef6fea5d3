/*
 * Treats a reply starting with [ as a sentence array and hands it to setupPager. Any other reply
 * closes the loading dialog and shows a no-data toast.
 */
package com.evneto.activity.ky;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * 要学的长难句 ([{id, sent, wordSize, translation}]): 一句一页; 没有时提示并关闭进度框
 */
public class LoadSentenceCallback implements ReadDataTask.ReadDataCallBack {
	private KYSentenceRelearnActivity activity;

	public LoadSentenceCallback(KYSentenceRelearnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("[")) {
			// Returns without touching the loading dialog on this path.
			activity.setupPager(result);
			return;
		}
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		Toast.makeText(activity, "无数据", Toast.LENGTH_SHORT).show();
	}
}
