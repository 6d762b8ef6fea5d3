/*
 * Toggles the message center between browsing and edit mode. setEditMode is shared with the cancel
 * and delete-result listeners, so every exit path updates the flag, the button text, the delete
 * bar and the rows together.
 */
package com.evneto.activity;

import android.view.View;
import android.widget.Toast;

/**
 * 消息中心的"编辑"/"取消": 进入编辑 (每行可勾选, 显示删除栏) 或退出编辑
 */
public class MessageEditClickListener implements View.OnClickListener {
	private MessageActivity activity;

	public MessageEditClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.editMode) {
			setEditMode(activity, false);
		} else if (activity.canEdit) {
			setEditMode(activity, true);
		} else {
			Toast.makeText(activity, "没有消息记录", Toast.LENGTH_SHORT).show();
		}
	}

	static void setEditMode(MessageActivity activity, boolean editMode) {
		activity.editMode = editMode;
		activity.editButton.setText(editMode ? "取消  " : "编辑  ");
		((View) activity.deleteButton.getParent()).setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The adapter may still be null before the list has loaded, so only the text and the bar
		// change then.
		if (activity.messageAdapter != null) {
			activity.messageAdapter.onRefresh(editMode);
		}
	}
}
