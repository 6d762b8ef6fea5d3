/*
 * Deletes only after a selection check, then closes the screen if no message is left.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;
import android.widget.Toast;

/**
 * 删除 on the delete screen: the chosen messages are deleted (the screen closes when none is
 * left); none chosen is told.
 */
public class ConfirmDeleteClickListener implements View.OnClickListener {

	private final SystemSetMessageDelete activity;

	public ConfirmDeleteClickListener(SystemSetMessageDelete activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.hasSelection()) {
			Toast.makeText(activity, "请选择要删除的通知", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.deleteSelected();
		// messages is read after deleteSelected, so it reflects the removal. If rows remain, the
		// screen stays open for more deletes.
		if (activity.messages.isEmpty()) {
			activity.finish();
		}
	}
}
