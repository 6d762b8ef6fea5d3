/*
 * Stand-in for Baidu Mobstat's StatService (app statistics). Nothing is sent: the reports are
 * kept in memory, where a test can read them: the app channel, and the page start ("onResume
 * <page>") and stop ("onPause <page>") events, a page being named by its class.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class StatService {

	private static String appChannel;
	private static final List<String> pageEvents = new ArrayList<String>();

	/**
	 * saveChannel is ignored here; in Baidu Mobstat, true also stores the channel on the device.
	 */
	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		appChannel = channel;
	}

	public static void onResume(Fragment fragment) {
		pageEvents.add("onResume " + fragment.getClass().getName());
	}

	public static void onPause(Fragment fragment) {
		pageEvents.add("onPause " + fragment.getClass().getName());
	}

	/** Tests only: the channel last reported. */
	public static String getAppChannel() {
		return appChannel;
	}

	/** Tests only: the page events reported so far, oldest first. */
	public static List<String> getPageEvents() {
		return pageEvents;
	}
}
