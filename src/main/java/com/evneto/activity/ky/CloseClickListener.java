/*
 * Handles closing the sentence screen. The current sentence is recorded as finished first. Then a
 * finishState of 9 closes at once, while any other value shows the exit confirmation.
 */
package com.evneto.activity.ky;

import android.view.View;

import com.evneto.util.DialogUtil;

/**
 * 长难句页的关闭: 记下正在学的这句, 没学到最后一句时先确认再关闭
 */
public class CloseClickListener implements View.OnClickListener {
	private KYSentenceRelearnActivity activity;

	public CloseClickListener(KYSentenceRelearnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Runs before either branch, so the current sentence is recorded even if the user then
		// cancels the exit.
		activity.finishSentence(activity.sentId);
		if (activity.finishState != 9) {
			DialogUtil.showExitDialog(activity, activity);
		} else {
			activity.finish();
		}
	}
}
