/*
 * Turns a tap on a reminder row into an edit request for the add screen. The intent carries the
 * reminder, a modify flag and the row position.
 */
package com.cyrilia.penglishmobile.remind;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evneto.activity.remind.RemindAddActivity;
import com.evneto.activity.remind.RemindHomeData;

/**
 * A reminder of the list opens for a change on the add screen (GA's RemindAddActivity), which
 * rewrites its line of remind.txt (the list position).
 */
public class HomeItemClickListener implements AdapterView.OnItemClickListener {

	private final RemindHomeActivity activity;

	public HomeItemClickListener(RemindHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, RemindAddActivity.class);
		// This flag is what sets the intent apart from the plain one sent by
		// AddButtonClickListener and EmptyTextClickListener.
		intent.putExtra("RemindModify", true);
		// remindItems is indexed like the list, so position picks the tapped reminder. The cast
		// needs RemindHomeData entries.
		intent.putExtra("RemindData", (RemindHomeData) activity.remindItems.get(position));
		// The position goes along so the add screen knows which entry it is changing.
		intent.putExtra("RemindPosition", position);
		activity.startActivity(intent);
	}
}
