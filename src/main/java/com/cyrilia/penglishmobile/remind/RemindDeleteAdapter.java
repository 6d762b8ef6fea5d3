/*
 * Supplies the rows of the reminder delete screen: each reminder's time, a short string of its
 * weekdays, and a tick read from a parallel list of Booleans. Both lists are held by reference, so
 * changes made elsewhere show after notifyDataSetChanged. They must keep the same length and
 * order.
 */
package com.cyrilia.penglishmobile.remind;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.evneto.activity.remind.RemindHomeData;

import java.util.ArrayList;

/** The reminders of the delete screen: time, days and whether each is chosen. */
public class RemindDeleteAdapter extends BaseAdapter {

	/**
	 * One character per weekday, Monday first, indexed like the days array built in getView.
	 */
	private static final String DAYS = "一二三四五六日";

	private final RemindDeleteActivity activity;
	private final ArrayList records;
	private final ArrayList checkedStates;

	public RemindDeleteAdapter(RemindDeleteActivity activity, ArrayList records, ArrayList checkedStates) {
		this.activity = activity;
		this.records = records;
		this.checkedStates = checkedStates;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the home screen's row layout. Every view is filled below, so a recycled row
			// keeps no old values.
			convertView = activity.getLayoutInflater().inflate(R.layout.remind_home_item, parent, false);
		}
		RemindHomeData remind = (RemindHomeData) records.get(position);
		// The order must match DAYS. For example, Monday and Friday true give 一五. Through
		// Boolean.TRUE.equals, a null day counts as not chosen.
		Boolean[] days = { remind.getMonday(), remind.getTuesday(), remind.getWedensday(), remind.getThursday(),
				remind.getFriday(), remind.getSaturday(), remind.getSunday() };
		String week = "";
		for (int i = 0; i < days.length; i++) {
			if (Boolean.TRUE.equals(days[i])) {
				week += DAYS.charAt(i);
			}
		}
		((TextView) convertView.findViewById(R.id.mTvTime)).setText(remind.getTime());
		((TextView) convertView.findViewById(R.id.mTvWeek)).setText(week);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.mCheckBox);
		// the row chooses, not the box
		check.setClickable(false);
		// The box is not focusable either, so the row itself still receives the item click.
		check.setFocusable(false);
		// The tick comes from checkedStates at the same index as the reminder.
		check.setChecked((Boolean) checkedStates.get(position));
		return convertView;
	}
}
