/*
 * Turns each TopUserStat of a board into a row of rank, user name and the value the board's type
 * chooses. The static row method builds the even-width text rows that RecentAdapter and
 * ReportAdapter also use, with colours and sizes from ThemeConfig.
 */
package com.cyrilia.penglishmobile.ranking;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.bean.TopUserStat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * The rows of a board (TopUserStat each): rank, user name and the value the board ranks by, type
 * 0 the practice days, 1 the items answered, 2 the correct rate.
 */
public class RankingAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	/**
	 * May be null until setList. getCount treats null as empty.
	 */
	private ArrayList list;
	private final int type;

	public RankingAdapter(FragmentActivity activity, ArrayList list, int type) {
		this.activity = activity;
		this.list = list;
		this.type = type;
	}

	/**
	 * The caller must notify the list view afterwards to redraw.
	 */
	public void setList(ArrayList list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not handle a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every row is built anew.
		TopUserStat stat = (TopUserStat) list.get(position);
		String value;
		if (type == 1) {
			value = stat.getTestItemCount() + "题";
		} else if (type == 2) {
			// A missing rate shows as 0.0%.
			BigDecimal rate = stat.getTestCorrectRate() == null ? BigDecimal.ZERO : stat.getTestCorrectRate();
			// Percent with one decimal: 0.8567 becomes 85.67, then 85.7 rounded half up, shown as
			// "85.7%".
			value = rate.movePointRight(2).setScale(1, RoundingMode.HALF_UP) + "%";
		} else {
			value = stat.getUseDays() + "天";
		}
		// The rank is the 1-based position.
		return row(activity, String.valueOf(position + 1), stat.getUserName(), value);
	}

	/** A row of a table: its columns side by side, of even widths. */
	static LinearLayout row(Context context, String... columns) {
		LinearLayout row = new LinearLayout(context);
		for (String column : columns) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(4, 16, 4, 16);
			text.setTextColor(ThemeConfig.textColor);
			text.setTextSize(ThemeConfig.fontSize);
			text.setText(column);
			// Width 0 with weight 1 splits the row evenly among the columns.
			row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}
}
