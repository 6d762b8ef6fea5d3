/*
 * The row button's tag is {group, child}. A child of -1 marks a group row, which opens the group's
 * list; any other child opens that question type's list.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The button of a row of the favourites (its tag {group, child or -1}): opens its list. */
public class HomeClickListener implements View.OnClickListener {

	private final ReferenceCollectHomeActivity activity;

	public HomeClickListener(ReferenceCollectHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int[] row = (int[]) v.getTag();
		// For example, tag {1, -1} opens group 1, and tag {0, 2} calls openSubDetail(2).
		if (row[1] < 0) {
			activity.openDetail(row[0], ReferenceCollectListActivity.class);
		} else {
			activity.openSubDetail(row[1], ReferenceCollectListActivity.class);
		}
	}
}
