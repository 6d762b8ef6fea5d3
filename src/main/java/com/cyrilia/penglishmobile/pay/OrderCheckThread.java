/*
 * Waits 3 s on its own thread and then posts the order id to the purchase screen's handler. The
 * order check itself therefore runs on the main thread.
 */
package com.cyrilia.penglishmobile.pay;

/**
 * Checks an order a while after its payment (the pay service's notice reaches the server later):
 * after 3 s it hands the order to the screen's PayResultHandler, which sends the order check.
 */
public class OrderCheckThread extends Thread {

	private final PayHomeActivity activity;
	private final String orderId;

	public OrderCheckThread(PayHomeActivity activity, String orderId) {
		this.activity = activity;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// An interrupted wait ends the thread and no check is sent.
			return;
		}
		// what 0 and the id as obj. PayResultHandler reads only obj.
		activity.handler.obtainMessage(0, orderId).sendToTarget();
	}
}
