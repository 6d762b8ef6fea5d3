/*
 * Opens the favourites of the tapped question type. Only the child position is passed, not the
 * group.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.ExpandableListView;

/** A question type of 综合 (完形填空, 翻译题, 改错题) opens its favourites. */
public class ChildClickListener2 implements ExpandableListView.OnChildClickListener {

	private final ReferenceCollectHomeActivity activity;

	public ChildClickListener2(ReferenceCollectHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		activity.openSubDetail(childPosition, ReferenceCollectListActivity.class);
		// true marks the click as handled.
		return true;
	}
}
