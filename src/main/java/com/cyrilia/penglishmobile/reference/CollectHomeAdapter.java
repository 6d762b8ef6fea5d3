/*
 * Adapts the favourites sections to an expandable list. Groups and children share one row layout,
 * filled by row, which resets every field because rows are reused. The action method decides which
 * rows get the tappable button: children always do, and groups only when they have no children.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

/**
 * The groups of question types of the favourites (CollectSection) and their types, each with its
 * count; a row that holds no types has a button that opens it (backClickListener, its tag
 * {group, child or -1}).
 */
public class CollectHomeAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final ArrayList sections;
	/**
	 * Set by the owner after construction. While it is null, every action button is hidden.
	 */
	View.OnClickListener backClickListener;

	public CollectHomeAdapter(Context context, ArrayList sections) {
		this.context = context;
		this.sections = sections;
	}

	/** The listener of the button of a row (null: the row has none) and the button's text. */
	View.OnClickListener action(int group, int child) {
		// Child rows get the listener. A group gets it only when it has no children to open
		// instead.
		return child >= 0 || getChildrenCount(group) == 0 ? backClickListener : null;
	}

	String actionText() {
		return "›";
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups are CollectSection objects, whose sub-sections are the children.
		return ((CollectSection) sections.get(groupPosition)).getSubSections().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((CollectSection) sections.get(groupPosition)).getSubSections().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row((CollectSubSection) getGroup(groupPosition), groupPosition, -1, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return row((CollectSubSection) getChild(groupPosition, childPosition), groupPosition, childPosition, convertView, parent);
	}

	private View row(CollectSubSection section, int group, int child, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.reference_folder_item, parent, false);
		TextView name = (TextView) row.findViewById(R.id.reference_item_name);
		name.setText(section.getName());
		name.setTextColor(ThemeConfig.textColor);
		// Children are indented by 24 dp, which is 48 px at density 2. Groups get 0 so a reused
		// child row loses its indent.
		name.setPadding(child < 0 ? 0 : (int) (24 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
		((TextView) row.findViewById(R.id.reference_item_count)).setText("(" + section.getCount() + ")");
		TextView button = (TextView) row.findViewById(R.id.reference_item_action);
		View.OnClickListener listener = action(group, child);
		button.setText(actionText());
		// Groups get -1 as child, so a listener can tell a group's button from a child's.
		button.setTag(new int[] { group, child });
		button.setOnClickListener(listener);
		// Hidden rather than left with an old listener from a reused row.
		button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		return row;
	}
}
