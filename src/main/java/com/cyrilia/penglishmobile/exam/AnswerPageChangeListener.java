/*
 * Keeps the exam screen's question pager in step when the answer pager moves, then updates the
 * progress and the mark through QuestionPageChangeListener.showProgress.
 */
package com.cyrilia.penglishmobile.exam;

import android.support.v4.view.ViewPager;

/**
 * The answer pager turned to an item: the question pager shows the same item, and the progress
 * and the mark button follow it (the last page, the answer card's, has neither).
 */
public class AnswerPageChangeListener implements ViewPager.OnPageChangeListener {

	private final ExamHomeActivity activity;

	public AnswerPageChangeListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// A page at or past the question pager's count, such as the answer card's page, leaves the
		// question pager where it is.
		if (position < activity.questionPager.getAdapter().getCount()) {
			activity.questionPager.setCurrentItem(position);
		}
		QuestionPageChangeListener.showProgress(activity, position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
