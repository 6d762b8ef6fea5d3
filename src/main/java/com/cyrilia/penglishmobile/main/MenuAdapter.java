/*
 * Adapts the fragment's groupTitles and childTitles arrays to an ExpandableListView. It reads the
 * arrays on every call and keeps no copy, so whatever arrays the fragment currently holds are what
 * the list binds. Every row is a plain TextView built by one helper, and group and child rows
 * differ only in their left indent.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.share.ThemeConfig;

/**
 * The home screen's list of practice sections: the group titles and, under 综合专项, its kinds,
 * as the screen last built them (HTML, with the done/total counts once they came).
 */
public class MenuAdapter extends BaseExpandableListAdapter {

	private final MenuHomeActivity fragment;
	private final Context context;

	public MenuAdapter(MenuHomeActivity fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return fragment.groupTitles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group needs an entry in childTitles, and a group without children needs an empty
		// array there; otherwise this lookup throws.
		return fragment.childTitles[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fragment.groupTitles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return fragment.childTitles[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids; because hasStableIds returns false, the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows are indented 16 dp and child rows 40 dp.
		return row(fragment.groupTitles[groupPosition], 16, convertView);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row(fragment.childTitles[groupPosition][childPosition], 40, convertView);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View row(String title, int indentDp, View convertView) {
		// A recycled view is reused only if it is a TextView. Padding, size and text are all set
		// again below, so nothing carries over from the row it showed before.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Dp values become pixels by multiplying by the density. At density 2, the 40 dp child
		// indent becomes 80 px and the 12 dp vertical padding becomes 24 px; the int cast drops
		// any fraction.
		row.setPadding((int) (indentDp * density), (int) (12 * density), 0, (int) (12 * density));
		// The text size is read on every bind, so a change to ThemeConfig.textSize shows on the
		// next redraw.
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeConfig.textSize);
		// Titles are parsed as HTML, so any markup in them is rendered; a literal < or & must be
		// escaped.
		row.setText(Html.fromHtml(title));
		return row;
	}
}
