/*
 * Decides for each group of the home list whether a click starts practice or lets the list expand
 * the group.
 */
package com.cyrilia.penglishmobile.main;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A practice section of the home list: 听力 (1001), 阅读 (one of its kinds), 词汇 (one of its
 * kinds) and 写作 (1000) open their practice; 综合 opens its kinds.
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	private final MenuHomeActivity fragment;

	public GroupClickListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The index is recorded for every group, including those that then expand instead of
		// starting practice.
		fragment.expandedIndex = groupPosition;
		switch (groupPosition) {
		case 0:
			fragment.startExam("1001");
			return true;
		case 1:
			// Reading and vocabulary start with a theme id picked at random by the fragment for
			// that group.
			fragment.startExam(fragment.pickRandomThemeId(1));
			return true;
		case 3:
			fragment.startExam(fragment.pickRandomThemeId(3));
			return true;
		case 4:
			fragment.startExam("1000");
			return true;
		// Group 2 and any other position return false, so ExpandableListView does its default and
		// expands or collapses the group's children.
		default:
			return false;
		}
	}
}
