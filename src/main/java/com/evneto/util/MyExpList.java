/*
 * ExpandableListView that reports the full height of its content, so a surrounding ScrollView does
 * the scrolling.
 */
package com.evneto.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 嵌在ScrollView中的ExpandableListView：按全部内容的高度测量，不自己滚动。
 */
public class MyExpList extends ExpandableListView {

	public MyExpList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry: every row is measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height spec is replaced. Shifting by two keeps the size clear of the top two
		// bits, which MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
