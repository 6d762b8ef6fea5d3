/*
 * Shows each ReportItem as a row of section, count, rate and a five-star level.
 */
package com.cyrilia.penglishmobile.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** The ability table of a learner's report: section, answered, correct rate and its level as stars. */
public class ReportAdapter extends BaseAdapter {

	private final RankingAnswerReportActivity activity;
	private final ArrayList items;

	public ReportAdapter(RankingAnswerReportActivity activity, ArrayList items) {
		this.activity = activity;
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
		ReportItem item = (ReportItem) items.get(position);
		// The level must be 0 to 5, or substring throws.
		int level = Integer.parseInt(item.getLevel());
		// Filled stars are followed by empty ones to make five. Level 3 gives ★★★☆☆.
		return RankingAdapter.row(activity, item.getTitle(), item.getCount(), item.getRate(),
				"★★★★★".substring(0, level) + "☆☆☆☆☆".substring(level));
	}
}
