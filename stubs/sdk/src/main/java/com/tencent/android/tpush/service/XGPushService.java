/*
 * Stand-in for Tencent XG push's XGPushService, which the app starts on Android before 3.0.
 * It connects to nothing and cannot be bound.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
