/*
 * Handles taps on the error book's groups. A group with children is left to the list to expand. A
 * leaf group starts the browse screen for its wrong items, with their total count.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A group of the error book shows its wrong items with their answers (ReferenceBrowseActivity);
 * 综合, which holds question types, opens or closes.
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	private final ReferenceWrongHomeActivity activity;

	public GroupClickListener(ReferenceWrongHomeActivity activity) {
		this.activity = activity;
	}

	/** The count of wrong items of a group, or of the type (child) of 综合 (child -1: of the group). */
	static int count(ReferenceWrongHomeActivity activity, int group, int child) {
		CollectSection section = (CollectSection) activity.wrongSections.get(group);
		// Counts are stored as text and parsed here, so a count that is not a whole number throws
		// NumberFormatException. For example, count(a, 2, -1) reads group 2's own count, and
		// count(a, 2, 0) reads the count of its first child.
		return Integer.parseInt(child < 0 ? section.getCount() : ((CollectSubSection) section.getChildren().get(child)).getCount());
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) > 0) {
			// Returning false lets ExpandableListView expand or collapse the group itself.
			return false;
		}
		activity.startWrongExercise(groupPosition, ReferenceBrowseActivity.class, count(activity, groupPosition, -1));
		// Returning true consumes the click, so a leaf group never tries to expand.
		return true;
	}
}
