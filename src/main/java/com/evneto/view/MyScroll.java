package com.evneto.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只能由程序滚动（scrollBy/scrollTo）的ScrollView：手指拖动不会滚动它，触摸照常交给子View。
 * ReadPracticeActivity 用它控制答题板的收放，查看原文的次数因此只能通过拖动条计数。
 */
public class MyScroll extends ScrollView {

	public MyScroll(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
