/*
 * When the confirm button is pressed, turns the rows chosen for deletion into a comma-separated
 * list of message ids and sends it with the user id.
 */
package com.evneto.activity;

import com.evneto.util.AppConfig;
import com.evneto.view.MyDialog_TextView;

/**
 * 删除确认框: "确定"后向服务器删除选中的消息 (id 以逗号分隔)
 */
public class MessageDeleteConfirmListener implements MyDialog_TextView.DialogTextCallBack {
	private MessageActivity activity;

	public MessageDeleteConfirmListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Any result other than mButton1 closes without deleting.
		if (!result.equals("mButton1")) {
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (int position : MessageQueryCallback.selected(activity)) {
			// The separator is added only before the second and later ids, so positions 3 then 1
			// give id3,id1, in descending position order.
			ids.append(ids.length() == 0 ? "" : ",").append(activity.messages.get(position).getMessageId());
		}
		activity.deleteMessages(AppConfig.userId, ids.toString());
	}
}
