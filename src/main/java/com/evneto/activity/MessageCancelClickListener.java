/*
 * Clears every check mark in MessageActivity.checkedFlags, then leaves edit mode, which hides the
 * delete bar and redraws the rows.
 */
package com.evneto.activity;

import android.view.View;

/**
 * 删除栏的"取消": 清除勾选并退出编辑
 */
public class MessageCancelClickListener implements View.OnClickListener {
	private MessageActivity activity;

	public MessageCancelClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flags are cleared in place, so the list shared with the adapter stays the same object.
		for (int i = 0; i < activity.checkedFlags.size(); i++) {
			activity.checkedFlags.set(i, false);
		}
		MessageEditClickListener.setEditMode(activity, false);
	}
}
