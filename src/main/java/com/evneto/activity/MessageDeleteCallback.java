/*
 * Runs after the server deletes messages. It removes the deleted rows from the local lists instead
 * of reloading them, closes a swiped row, rebuilds the list, and leaves edit mode once nothing is
 * left.
 */
package com.evneto.activity;

import com.evneto.util.ReadDataTask;

/**
 * 服务器删除消息后: 从列表中去掉这些消息; 列表空了就退出编辑
 */
public class MessageDeleteCallback implements ReadDataTask.ReadDataCallBack {
	private MessageActivity activity;

	public MessageDeleteCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// On any of these error strings nothing is removed, so the list still shows the messages.
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
			return;
		}
		// Read before selectedPosition is reset, because selected() also depends on it.
		boolean swiped = activity.selectedPosition >= 0;
		// Positions arrive highest first, so removing by index never shifts one still to be
		// removed; messages and checkedFlags stay parallel.
		for (int position : MessageQueryCallback.selected(activity)) {
			activity.messages.remove(position);
			activity.checkedFlags.remove(position);
		}
		activity.selectedPosition = -1;
		if (swiped) {
			activity.listView.hiddenRight(activity.listView.getPreItemView());
		}
		MessageQueryCallback.show(activity);
		if (activity.messages.isEmpty()) {
			MessageEditClickListener.setEditMode(activity, false);
		}
	}
}
