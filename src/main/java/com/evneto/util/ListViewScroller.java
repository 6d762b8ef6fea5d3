/*
 * Sets a ListView's height to the sum of all its rows, dividers and extra pixels, so the list
 * shows every row inside a scrolling parent.
 */
package com.evneto.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 滚动视图中的 ListView 只显示一行: 把它的高度设为全部行的高度之和 (加上分隔线和 extra 像素), 以显示全部选项
 */
public class ListViewScroller {

	/**
	 * Same as fitHeight, kept as a second entry point.
	 */
	public void adjust(ListView listView, int extra) {
		fitHeight(listView, extra);
	}

	public void fitHeight(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Without an adapter or layout params there is nothing to size, and the height is left
		// unchanged.
		if (adapter == null || params == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is inflated fresh with no convertView and measured with spec 0, which is
			// UNSPECIFIED, to get its natural height.
			View row = adapter.getView(i, null, listView);
			row.measure(0, 0);
			height += row.getMeasuredHeight();
		}
		// Three rows of 50px, a 2px divider and extra 10 give 150 + 2*2 + 10 = 164. An empty
		// adapter gives just extra.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
		listView.setLayoutParams(params);
	}
}
