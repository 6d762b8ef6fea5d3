/*
 * Runs the word-promotion home screen's animateProgress on its own thread with the given data map,
 * keeping that work off the UI thread.
 */
package com.evneto.activity.ky;

import java.util.HashMap;

/**
 * 在后台逐步推进一个圆的进度 (见 KYWordsPromtBeginActivity.animateProgress)
 */
public class CircleAnimationThread extends Thread {
	private KYWordsPromtBeginActivity activity;
	private HashMap<String, Object> data;

	public CircleAnimationThread(KYWordsPromtBeginActivity activity, HashMap<String, Object> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		activity.animateProgress(data);
	}
}
