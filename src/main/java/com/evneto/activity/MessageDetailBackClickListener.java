/*
 * Closes the message detail page when its back button is tapped, returning to the page below it.
 */
package com.evneto.activity;

import android.view.View;

/**
 * 消息详情 (MyMessageDetailActivity) 的返回按钮: 关闭该页
 */
public class MessageDetailBackClickListener implements View.OnClickListener {
	private MyMessageDetailActivity activity;

	public MessageDetailBackClickListener(MyMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
