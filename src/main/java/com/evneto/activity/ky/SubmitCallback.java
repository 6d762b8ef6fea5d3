/*
 * Routes the submit reply. A string starting with "{" goes to the test screen's handler as message
 * 0, and any other reply closes the progress dialog.
 */
package com.evneto.activity.ky;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * 测试答案已提交: 服务器的报告经 ResultHandler2 打开报告页; 失败时提示并关闭进度框
 */
public class SubmitCallback implements ReadDataTask.ReadDataCallBack {
	private KYWordsPromtTestActivity activity;

	public SubmitCallback(KYWordsPromtTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.startsWith("{")) {
			activity.handler.obtainMessage(0, result).sendToTarget();
		} else {
			// A "netError" reply skips the failure toast, and any other non-JSON reply shows it.
			if (!result.contentEquals("netError")) {
				Toast.makeText(activity, "数据提交失败", Toast.LENGTH_SHORT).show();
			}
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
