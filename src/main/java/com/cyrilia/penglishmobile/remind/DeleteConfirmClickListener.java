/*
 * Chooses between deleting and a toast. The activity's hasChecked and deleteChecked do all the
 * list work.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;
import android.widget.Toast;

/** 删除 on the delete screen: the chosen reminders are deleted; none chosen is told. */
public class DeleteConfirmClickListener implements View.OnClickListener {

	private final RemindDeleteActivity activity;

	public DeleteConfirmClickListener(RemindDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.hasChecked()) {
			activity.deleteChecked();
		} else {
			// The toast asks the user to choose the reminders to delete, and the screen stays
			// open.
			Toast.makeText(activity, "请选择要删除的提醒", Toast.LENGTH_SHORT).show();
		}
	}
}
