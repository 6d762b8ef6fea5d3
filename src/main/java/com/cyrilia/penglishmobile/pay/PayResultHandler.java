/*
 * Runs the order check on the main thread for each order id that OrderCheckThread posts.
 */
package com.cyrilia.penglishmobile.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Sends the order check of the order that OrderCheckThread hands on (on the main thread). */
public class PayResultHandler extends Handler {

	private final PayHomeActivity activity;

	public PayResultHandler(PayHomeActivity activity) {
		// Bound to the main looper, so it works however the thread that builds it was set up.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.queryOrder((String) msg.obj);
	}
}
