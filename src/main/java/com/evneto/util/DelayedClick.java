/*
 * Runs after RevealLayout's release delay and redraws that layout once, but only when a release
 * event has been stored in event.
 */
package com.evneto.util;

import android.view.MotionEvent;

/**
 * RevealLayout 松手 40 毫秒后: 按松手处重画一次, 水波纹随之收起 (点击本身由被点的控件处理)
 */
public class DelayedClick implements Runnable {
	/** 松手的事件 */
	MotionEvent event;
	private RevealLayout layout;

	public DelayedClick(RevealLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		// The event field is set from outside this class, and while it is still null the run does
		// nothing.
		if (event != null) {
			layout.invalidate();
		}
	}
}
