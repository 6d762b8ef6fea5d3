/*
 * Builds each row of a list of CollectNote items from the screen's list. getView fills the name, a
 * detail line from detail() and a button whose listener comes from action(). RecordAdapter
 * overrides only those two hooks, so the row layout and the view recycling stay here. setNotes
 * only swaps the reference, so the screen has to notify the adapter itself.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The rows of a list of favourites (ReferenceCollectListActivity) or of the error book's themes
 * (ReferenceWrongListActivity), CollectNote each: its name, time and count of wrong items; the
 * button of a row (backClickListener, its tag the position) opens it.
 */
public class CollectListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * A raw list of CollectNote. getCount treats null as empty, but getItem and getView need it
	 * set.
	 */
	private ArrayList notes;
	/**
	 * The screen sets this after construction. While it is null, every row's button is hidden.
	 */
	View.OnClickListener backClickListener;

	public CollectListAdapter(Context context, ArrayList notes, String themeTypeId) {
		this.context = context;
		this.notes = notes;
	}

	public void setNotes(ArrayList notes) {
		this.notes = notes;
	}

	/** A time of the server (milliseconds) as the lists show it. */
	static String time(String millis) {
		try {
			// A value that Long.parseLong rejects, such as null or text, comes back unchanged
			// instead of failing the row.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	String detail(CollectNote note) {
		String count = note.getItemCount();
		// The count part is left off when the item count is null or empty, as for favourites,
		// which PageLoadCallback fills without one. With count 3 the line reads the time, two
		// spaces, then 错题3道.
		return time(note.getFinishTime()) + (count == null || count.length() == 0 ? "" : "  错题" + count + "道");
	}

	/**
	 * This is a hook for subclasses. Every row's button takes both its listener and its visibility
	 * from here.
	 */
	View.OnClickListener action() {
		return backClickListener;
	}

	@Override
	public int getCount() {
		return notes == null ? 0 : notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the values of its old position, so every field below is set again
		// each time, not only on inflate.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.reference_list_item, parent, false);
		CollectNote note = (CollectNote) notes.get(position);
		TextView name = (TextView) row.findViewById(R.id.reference_item_name);
		name.setText(note.getName());
		name.setTextColor(ThemeConfig.textColor);
		((TextView) row.findViewById(R.id.reference_item_detail)).setText(detail(note));
		View button = row.findViewById(R.id.reference_item_action);
		// The position as tag lets one shared listener find the row. ListClickListener and
		// RecordClickListener read it back as an Integer.
		button.setTag(position);
		button.setOnClickListener(action());
		// A row with no action hides the button with GONE, so the button takes no space.
		button.setVisibility(action() == null ? View.GONE : View.VISIBLE);
		return row;
	}
}
