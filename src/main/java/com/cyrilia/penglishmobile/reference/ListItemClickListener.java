/*
 * Every theme opens the same browse screen for the whole question type. It passes the wrong items
 * of all themes in the list, summed, as WrongNum.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A theme of the error book's list shows the wrong items of the question type with their answers. */
public class ListItemClickListener implements AdapterView.OnItemClickListener {

	private final ReferenceWrongListActivity activity;

	public ListItemClickListener(ReferenceWrongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sums ITEM_COUNT over every theme, not only the tapped one. Themes of 3 and 4 items give
		// a WrongNum of 7, the total the browse screen pages toward.
		int wrongNum = 0;
		for (Object theme : activity.wrongItems) {
			wrongNum += Integer.parseInt(((CollectNote) theme).getItemCount());
		}
		Intent intent = new Intent(activity, ReferenceBrowseActivity.class);
		intent.putExtra("THEME_TYPE_ID", activity.themeTypeId);
		intent.putExtra("ReferenceType", "wrong");
		intent.putExtra("WrongNum", wrongNum);
		activity.startActivity(intent);
	}
}
