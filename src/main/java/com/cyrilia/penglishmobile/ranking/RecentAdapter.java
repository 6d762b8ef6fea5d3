/*
 * Lists either ReportItem practices, with how many were right out of the items, or plain titles as
 * one-column rows. The row type is chosen per item by its class.
 */
package com.cyrilia.penglishmobile.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under a learner's report: the learner's recent practices (ReportItem: name, right of
 * items), or the practices recommended to the user (their titles).
 */
public class RecentAdapter extends BaseAdapter {

	private final RankingAnswerReportActivity activity;
	private final List items;

	public RecentAdapter(RankingAnswerReportActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	public RecentAdapter(RankingAnswerReportActivity activity, List<String> titles, boolean practices) {
		this.activity = activity;
		this.items = titles;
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
		Object item = items.get(position);
		if (item instanceof ReportItem) {
			ReportItem practice = (ReportItem) item;
			// With a count of 8 and a rate of 10 this reads "答对8/10题".
			return RankingAdapter.row(activity, practice.getTitle(), "答对" + practice.getCount() + "/" + practice.getRate() + "题");
		}
		// Any item that is not a ReportItem is cast to String.
		return RankingAdapter.row(activity, (String) item);
	}
}
