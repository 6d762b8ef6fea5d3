/*
 * Bound to the main looper, so outcomes posted from another thread are handled on the thread where
 * toasts and finish() may be called. Only a success closes the screen.
 */
package com.cyrilia.penglishmobile.exam;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** How the share went (what 0 cancelled, 1 done, 2 failed): said, and a done share closes the screen. */
public class ShareResultHandler extends Handler {

	private final RenrenShareActivity activity;

	public ShareResultHandler(RenrenShareActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			// Every what other than 1 and 0 counts as a failure, so both 2 and an unexpected 5
			// show the failure toast.
			Toast.makeText(activity, msg.what == 0 ? "取消分享" : "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
