/*
 * Shows a list of HTML strings, such as those built by QueryCallback's row, as TextView rows sized
 * by ThemeConfig.textSize.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

/**
 * The rows of the personal centre: each an HTML text (label and value in their colours).
 */
public class SettingsAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The list is shared with its owner, which may replace entries and then call
	 * notifyDataSetChanged. Every element must be a String, because getView casts it.
	 */
	private final ArrayList items;

	public SettingsAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not a TextView is dropped and a new TextView is built.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 14 dp to pixels; for example, a density of 2.0 gives 28 px on every side.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setTextSize(ThemeConfig.textSize);
		row.setText(Html.fromHtml((String) items.get(position)));
		return row;
	}
}
