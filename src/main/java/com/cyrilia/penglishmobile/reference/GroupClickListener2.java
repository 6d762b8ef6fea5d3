/*
 * Splits taps the same way as the error book. A group with question types expands on its own. A
 * group without them opens its list of favourites.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.ExpandableListView;

/** A group of the favourites opens its list; 综合, which holds question types, opens or closes. */
public class GroupClickListener2 implements ExpandableListView.OnGroupClickListener {

	private final ReferenceCollectHomeActivity activity;

	public GroupClickListener2(ReferenceCollectHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) > 0) {
			// Returning false hands the click back to ExpandableListView, which toggles the group.
			return false;
		}
		activity.openDetail(groupPosition, ReferenceCollectListActivity.class);
		return true;
	}
}
