/*
 * Two static checks: network connectivity, handed to NetMethod, and external storage. The storage
 * check is true only for the MEDIA_MOUNTED state, so a read-only mount counts as absent.
 */
package com.cyrilia.penglishmobile.share;

import android.content.Context;
import android.os.Environment;

import com.evneto.util.NetMethod;

/**
 * What the login checks of the device: a network, and external storage for the downloaded media.
 */
public class DeviceCheck {

	public static boolean isNetworkConnected(Context context) {
		return NetMethod.isNetworkConnected(context);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
