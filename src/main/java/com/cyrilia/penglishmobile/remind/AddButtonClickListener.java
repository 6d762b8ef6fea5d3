/*
 * Opens the add screen when the button under the list is tapped. The intent carries no extras,
 * which sets it apart from the edit intent that HomeItemClickListener sends.
 */
package com.cyrilia.penglishmobile.remind;

import android.content.Intent;
import android.view.View;

import com.evneto.activity.remind.RemindAddActivity;

/**
 * 添加提醒 under the list: a new reminder is set on the add screen (GA's RemindAddActivity, the
 * same screen with the same remind.txt line).
 */
public class AddButtonClickListener implements View.OnClickListener {

	/**
	 * The home screen serves as the intent's context and as the screen that starts the add screen.
	 */
	private final RemindHomeActivity activity;

	public AddButtonClickListener(RemindHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RemindAddActivity.class));
	}
}
