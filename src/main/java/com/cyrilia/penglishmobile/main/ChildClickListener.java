/*
 * Starts practice when a child row of the home list is clicked, choosing the theme type id by the
 * row's position.
 */
package com.cyrilia.penglishmobile.main;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A kind of 综合专项 in the home list opens its practice: 完型填空 (1007), 翻译题 (1010), 改错题 (1009).
 */
public class ChildClickListener implements ExpandableListView.OnChildClickListener {

	/**
	 * This array is indexed by child position, so its order and length must match the children
	 * shown; a position past the last entry throws.
	 */
	private static final String[] THEME_TYPE_IDS = { "1007", "1010", "1009" };

	private final MenuHomeActivity fragment;

	public ChildClickListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		fragment.startExam(THEME_TYPE_IDS[childPosition]);
		// Returning true tells the list that the click was handled.
		return true;
	}
}
