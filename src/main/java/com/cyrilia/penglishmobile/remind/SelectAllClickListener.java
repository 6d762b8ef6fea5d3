/*
 * Sets every entry of checkedStates to true and redraws the list. It never clears ticks, so
 * pressing it again changes nothing.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;

/** 全选 on the delete screen chooses every reminder. */
public class SelectAllClickListener implements View.OnClickListener {

	private final RemindDeleteActivity activity;

	public SelectAllClickListener(RemindDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.checkedStates.size(); i++) {
			activity.checkedStates.set(i, true);
		}
		// A single redraw after the loop updates every visible box at once.
		activity.deleteAdapter.notifyDataSetChanged();
	}
}
