/*
 * Main-thread step after test answers are submitted. It closes the progress dialog and passes the
 * report JSON string in msg.obj to openReport.
 */
package com.evneto.activity.ky;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 测试页的主线程处理: 提交后的报告 (msg.obj, {correct, error}) 交给报告页
 */
public class ResultHandler2 extends Handler {
	private KYWordsPromtTestActivity activity;

	public ResultHandler2(KYWordsPromtTestActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both checks let this run safely when no dialog was created or it was already closed.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.openReport((String) msg.obj);
	}
}
