/*
 * Opens the relearn screen for a word tapped in the report. It passes the Word from the view's tag
 * as "wordbean" and marks the launch with "fromrpt".
 */
package com.evneto.activity.ky;

import android.content.Intent;
import android.view.View;

import com.evneto.bean.Word;

/**
 * 测试报告中点一个词 (tag 为该 Word): 打开重学页 (从报告打开, 不显示底栏)
 */
public class ReportWordClickListener implements View.OnClickListener {
	private KYWordsPromtReportActivity activity;

	public ReportWordClickListener(KYWordsPromtReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, KYWordsRelearnActivity.class);
		// The cast throws if the tag holds anything other than a Word, and a null tag passes
		// through as null.
		intent.putExtra("wordbean", (Word) v.getTag());
		intent.putExtra("fromrpt", "2");
		activity.startActivity(intent);
	}
}
