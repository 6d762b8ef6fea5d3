/*
 * Opens the sentence relearn screen on every click, with no login check and no intent extras.
 */
package com.evneto.activity.ky;

import android.content.Intent;
import android.view.View;

/**
 * 长难句首页的开始图标: 打开长难句学习 (KYSentenceRelearnActivity)
 */
public class StartClickListener implements View.OnClickListener {
	private KYSentenceBeginActivity activity;

	public StartClickListener(KYSentenceBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, KYSentenceRelearnActivity.class));
	}
}
