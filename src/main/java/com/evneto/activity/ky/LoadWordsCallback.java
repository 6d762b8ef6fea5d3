/*
 * Closes the progress dialog, loads the reply only when it starts with [, and shows a no-data
 * toast whenever the activity ends up with no words.
 */
package com.evneto.activity.ky;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * 要认的考研单词 (List&lt;Word&gt;): 显示第一个; 没有时提示
 */
public class LoadWordsCallback implements ReadDataTask.ReadDataCallBack {
	private KYWordsPromtActivity activity;

	public LoadWordsCallback(KYWordsPromtActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (result.startsWith("[")) {
			activity.loadWordsFromJson(result);
		}
		// A non-array reply leaves any earlier list in place, so whether the toast shows depends
		// on what was already loaded.
		if (activity.words == null || activity.words.isEmpty()) {
			Toast.makeText(activity, "无数据", Toast.LENGTH_SHORT).show();
		}
	}
}
