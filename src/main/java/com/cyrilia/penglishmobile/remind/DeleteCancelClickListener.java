/*
 * Closes the reminder delete screen and leaves every reminder as it was; the ticks made there go
 * with the screen.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;

/** 取消 on the delete screen: nothing is deleted. */
public class DeleteCancelClickListener implements View.OnClickListener {

	private final RemindDeleteActivity activity;

	public DeleteCancelClickListener(RemindDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
