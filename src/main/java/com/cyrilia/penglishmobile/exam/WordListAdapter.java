/*
 * Adapts the report's highFreWords list to rows of plain TextViews and keeps the report's
 * letterPositions map from letter to row. The constructor and notifyDataSetChanged both rebuild
 * that map. Callers must therefore change the list and then call notifyDataSetChanged, so that the
 * map and the rows agree.
 */
package com.cyrilia.penglishmobile.exam;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.share.ThemeConfig;

/**
 * The words of the report's words tab (its highFreWords, one WordItem per index letter): the
 * letter over its words. The report's letterPositions keeps the row of each letter for the A-Z
 * index.
 */
public class WordListAdapter extends BaseAdapter {

	private final ExamReportContainer report;

	public WordListAdapter(ExamReportContainer report) {
		this.report = report;
		indexLetters();
	}

	private void indexLetters() {
		// A letter that appears on several rows keeps its last row, since later puts overwrite
		// earlier ones. With a null list, getCount is 0 and nothing is put.
		for (int i = 0; i < getCount(); i++) {
			report.letterPositions.put(((WordItem) report.highFreWords.get(i)).getIndexLetter(), i);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		indexLetters();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return report.highFreWords == null ? 0 : report.highFreWords.size();
	}

	@Override
	public Object getItem(int position) {
		return report.highFreWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled TextView is reused; any other view is replaced by a new TextView that
		// uses the report as its Context.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(report);
		WordItem item = (WordItem) getItem(position);
		row.setPadding(16, 12, 16, 12);
		row.setTextColor(ThemeConfig.textColor);
		row.setTextSize(ThemeConfig.textSize);
		row.setText(Html.fromHtml("<b>" + item.getIndexLetter() + "</b><br>" + item.getContent()));
		return row;
	}
}
