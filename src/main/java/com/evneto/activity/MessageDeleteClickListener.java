/*
 * Handles the delete bar's delete button: it checks whether any rows are ticked and either asks
 * for confirmation or shows a hint.
 */
package com.evneto.activity;

import android.view.View;
import android.widget.Toast;

/**
 * 删除栏的"删除": 有勾选的消息时请求确认, 否则提示先选中
 */
public class MessageDeleteClickListener implements View.OnClickListener {
	private MessageActivity activity;

	public MessageDeleteClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clears any swiped row first, so selected() reads only the check marks.
		activity.selectedPosition = -1;
		if (MessageQueryCallback.selected(activity).isEmpty()) {
			Toast.makeText(activity, "请先选中要删除的消息", Toast.LENGTH_SHORT).show();
		} else {
			activity.showDeleteConfirm();
		}
	}
}
