/*
 * A started service that writes one info line with the current time in milliseconds to the device
 * log on each start command, then stops itself. Binding is refused by returning null.
 */
package com.cyrilia.penglishmobile.share;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * GC's log service, started at the start of the app, on the main menu and when the user unlocks
 * the device (set/UserPresentReceiver): it writes each start to the device log, then stops.
 */
public class LogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LogService", "started at " + System.currentTimeMillis());
		// stopSelf(startId) stops the service only if no newer start is pending. START_NOT_STICKY
		// keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
