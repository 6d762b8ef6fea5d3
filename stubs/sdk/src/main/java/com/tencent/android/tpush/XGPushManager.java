/*
 * Stand-in for Tencent XG push's XGPushManager. No push service is reached: registerPush
 * marks the device registered and calls back onSuccess with the device token
 * ("xg-<package name>"); unregisterPush marks it unregistered. A test reads the state
 * with isRegistered().
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private static volatile boolean registered;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registered = true;
		// Answers at once on the caller's thread, while XG push answers only after reaching its
		// server.
		callback.onSuccess("xg-" + context.getPackageName(), 0);
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	/** Tests only: whether the device is registered for push now. */
	public static boolean isRegistered() {
		return registered;
	}
}
