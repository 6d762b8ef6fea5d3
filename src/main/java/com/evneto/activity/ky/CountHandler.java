/*
 * Applies one step of a circle progress animation on the main thread. The message object must be a
 * map holding a CircleProgressBar under circle and an Integer under pos.
 */
package com.evneto.activity.ky;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evneto.view.CircleProgressBar;

import java.util.Map;

/**
 * 圆的进度动画的一步: msg.obj 中的 circle 显示到 pos
 */
public class CountHandler extends Handler {

	public CountHandler(KYWordsPromtBeginActivity activity) {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		step(msg);
	}

	/**
	 * Package-private and static so BeginHandler can share it without a CountHandler instance.
	 */
	static void step(Message msg) {
		Map<?, ?> data = (Map<?, ?>) msg.obj;
		((CircleProgressBar) data.get("circle")).setMainProgress((Integer) data.get("pos"));
	}
}
