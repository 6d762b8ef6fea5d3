/*
 * Applies each circle-animation step for the sentence home screen on the main thread by delegating
 * to CountHandler.step.
 */
package com.evneto.activity.ky;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 长难句首页的圆的进度动画的一步 (同 CountHandler)
 */
public class BeginHandler extends Handler {

	public BeginHandler(KYSentenceBeginActivity activity) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		CountHandler.step(msg);
	}
}
