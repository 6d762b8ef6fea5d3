/*
 * On a long press, hands the whole reminder list and the pressed position to the delete screen.
 */
package com.cyrilia.penglishmobile.remind;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A long press on a reminder opens the delete screen with the reminders, that one chosen. */
public class HomeItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final RemindHomeActivity activity;

	public HomeItemLongClickListener(RemindHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, RemindDeleteActivity.class);
		// The full list is passed rather than one item, so the delete screen can show every
		// reminder and let more be ticked.
		intent.putExtra("RemindSet", activity.remindItems);
		intent.putExtra("mPosition", position);
		activity.startActivity(intent);
		// Returning true consumes the press, so the ordinary item click does not also fire and
		// open the edit screen.
		return true;
	}
}
