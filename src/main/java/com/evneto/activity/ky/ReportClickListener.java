/*
 * Handles the start button on the vocabulary home screen. A guest, whose user id is "-1", gets the
 * login prompt, and a logged-in user goes to word recognition.
 */
package com.evneto.activity.ky;

import android.content.Intent;
import android.view.View;

import com.evneto.util.AppConfig;
import com.evneto.util.MyDialog;

/**
 * 词汇提升首页的"开始": 登录后开始认词 (KYWordsPromtActivity), 游客先登录
 */
public class ReportClickListener implements View.OnClickListener {
	private KYWordsPromtBeginActivity activity;

	public ReportClickListener(KYWordsPromtBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// equals is called on AppConfig.userId, so that field must be non-null when this runs.
		if (AppConfig.userId.equals("-1")) {
			MyDialog.showAlter(activity);
		} else {
			activity.startActivity(new Intent(activity, KYWordsPromtActivity.class));
		}
	}
}
