/*
 * Stand-in for Baidu Push's PushMessageReceiver, with the obfuscated callback names the app
 * overrides. No push service is reached. onReceive hands on the two notification intents (both
 * with the extras "title", "description" and "custom_content"):
 *   com.baidu.android.pushservice.action.notification.ARRIVED -> b(context, title, description, custom)
 *   com.baidu.android.pushservice.action.notification.CLICK   -> a(context, title, description, custom)
 * The other callbacks (bind, unbind, tags, pass-through messages) are never called.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	private static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	private static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String custom = intent.getStringExtra("custom_content");
		if (ACTION_ARRIVED.equals(intent.getAction())) {
			b(context, title, description, custom);
		} else if (ACTION_CLICK.equals(intent.getAction())) {
			a(context, title, description, custom);
		}
	}

	/** bind: errorCode, appid, userId, channelId, requestId */
	public abstract void a(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	/** unbind */
	public abstract void a(Context context, int errorCode, String requestId);

	/** tags set */
	public abstract void b(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	/** tags deleted */
	public abstract void a(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	/** tags listed */
	public abstract void a(Context context, int errorCode, List<String> tags, String requestId);

	/** pass-through message */
	public abstract void a(Context context, String message, String customContentString);

	/** notification clicked */
	public abstract void a(Context context, String title, String description,
			String customContentString);

	/** notification arrived */
	public abstract void b(Context context, String title, String description,
			String customContentString);
}
