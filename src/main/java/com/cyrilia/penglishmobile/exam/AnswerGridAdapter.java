/*
 * Adapts a list of Integer states to a grid of plain TextView cells, one cell per item, numbered
 * from 1 by position.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The items of a practice as numbered cells, coloured by their state (an Integer each): 1 right
 * (or answered) green, 0 wrong red, -1 unanswered grey.
 */
public class AnswerGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList states;

	public AnswerGridAdapter(Context context, ArrayList states) {
		this.context = context;
		this.states = states;
	}

	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return states.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView is reused only when it is already a TextView; any other view is replaced
		// by a new one.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Each cell is 96 pixels tall whatever the screen density, and as wide as its column.
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 96));
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(0xFFFFFFFF);
		cell.setText(String.valueOf(position + 1));
		// Each entry is unboxed, so the list must hold non-null Integers; any value but 1 or 0,
		// for example -1, gets the grey.
		int state = (Integer) states.get(position);
		cell.setBackgroundColor(state == 1 ? 0xFF73C01C : state == 0 ? 0xFFE74C3C : 0xFFB8C0C8);
		return cell;
	}
}
