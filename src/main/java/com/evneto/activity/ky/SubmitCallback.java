package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 测试答案已提交: 服务器的报告经 ResultHandler2 打开报告页; 失败时只关闭进度框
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
		} else if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
