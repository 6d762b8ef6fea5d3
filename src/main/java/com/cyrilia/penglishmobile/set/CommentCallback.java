/*
 * Handles the server's reply to a feedback submission. The loading indicator is hidden on every
 * reply, and only the exact reply OK thanks the user and closes the screen.
 */
package com.cyrilia.penglishmobile.set;

import android.widget.Toast;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The reply to the feedback: saved, it is thanked for and the screen closes; refused, the
 * server's message was shown (ReadDataTask) and the text stays to be sent again.
 */
public class CommentCallback implements ReadDataTask.ReadDataCallBack {

	private final SystemSetFeedbackActivity activity;

	public CommentCallback(SystemSetFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// Any other reply, null included, leaves the screen open with the typed text still in
		// place.
		if ("OK".equals(result)) {
			Toast.makeText(activity, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
