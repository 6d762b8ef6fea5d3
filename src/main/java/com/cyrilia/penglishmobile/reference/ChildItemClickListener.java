/*
 * Opens the browse screen on the wrong items of the tapped question type, with the count
 * GroupClickListener.count gives.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.ExpandableListView;

/** A question type of 综合 in the error book shows its wrong items with their answers. */
public class ChildItemClickListener implements ExpandableListView.OnChildClickListener {

	private final ReferenceWrongHomeActivity activity;

	public ChildItemClickListener(ReferenceWrongHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		activity.startWrongChildExercise(childPosition, ReferenceBrowseActivity.class, GroupClickListener.count(activity, groupPosition, childPosition));
		// true marks the click as handled.
		return true;
	}
}
