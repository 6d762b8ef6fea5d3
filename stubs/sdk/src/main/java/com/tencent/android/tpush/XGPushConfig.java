/*
 * Stand-in for Tencent XG push's XGPushConfig. There is no SDK log to switch.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * XG push switches its debug logging here; this stub ignores both arguments.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}
}
