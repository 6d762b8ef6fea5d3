/*
 * Opens the add screen from the placeholder text with a plain intent, the same one
 * AddButtonClickListener sends. Unlike HomeItemClickListener, it adds no modify extras.
 */
package com.cyrilia.penglishmobile.remind;

import android.content.Intent;
import android.view.View;

import com.evneto.activity.remind.RemindAddActivity;

/** The text shown while there is no reminder: it adds the first one (GA's RemindAddActivity). */
public class EmptyTextClickListener implements View.OnClickListener {

	private final RemindHomeActivity activity;

	public EmptyTextClickListener(RemindHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RemindAddActivity.class));
	}
}
