/*
 * Runs the sentence home screen's animateProgress on its own thread with the given map, keeping
 * that work off the UI thread.
 */
package com.evneto.activity.ky;

import java.util.HashMap;

/**
 * 在后台逐步推进长难句首页一个圆的进度 (见 KYSentenceBeginActivity.animateProgress)
 */
public class ProgressRunnable extends Thread {
	private KYSentenceBeginActivity activity;
	private HashMap<String, Object> map;

	public ProgressRunnable(KYSentenceBeginActivity activity, HashMap<String, Object> map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public void run() {
		activity.animateProgress(map);
	}
}
