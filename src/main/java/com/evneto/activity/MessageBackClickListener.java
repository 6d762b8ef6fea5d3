/*
 * Closes the message center page when its back button is tapped, returning to the page below it.
 */
package com.evneto.activity;

import android.view.View;

/**
 * 消息中心 (MessageActivity) 的返回按钮: 关闭该页
 */
public class MessageBackClickListener implements View.OnClickListener {
	private MessageActivity activity;

	public MessageBackClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
