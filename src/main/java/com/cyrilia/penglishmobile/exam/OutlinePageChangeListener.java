/*
 * Page listener of the writing pager: each selection updates the progress and the mark through
 * showProgress, and no other pager is moved.
 */
package com.cyrilia.penglishmobile.exam;

import android.support.v4.view.ViewPager;

/** The writing themes' pager turned to a theme: the progress and the mark follow it. */
public class OutlinePageChangeListener implements ViewPager.OnPageChangeListener {

	private final ExamHomeActivity activity;

	public OutlinePageChangeListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		QuestionPageChangeListener.showProgress(activity, position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
