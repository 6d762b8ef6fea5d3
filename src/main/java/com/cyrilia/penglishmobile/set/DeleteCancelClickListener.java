/*
 * Closes the message delete screen. The messages stay as they were, and the ticks made there are
 * dropped.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** 取消 on the delete screen of the messages. */
public class DeleteCancelClickListener implements View.OnClickListener {

	private final SystemSetMessageDelete activity;

	public DeleteCancelClickListener(SystemSetMessageDelete activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
