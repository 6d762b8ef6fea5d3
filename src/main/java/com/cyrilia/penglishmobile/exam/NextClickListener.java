/*
 * Moves forward whichever pager it was built for: the report's reportPager, or the exam screen's
 * pager picked by the static pager helper, which PrevClickListener and MarkClickListener also use.
 */
package com.cyrilia.penglishmobile.exam;

import android.support.v4.view.ViewPager;
import android.view.View;

/** 下一题 of the exam screen and of the report: the next page of its pager. */
public class NextClickListener implements View.OnClickListener {

	private ExamHomeActivity activity;
	private ExamReportContainer report;

	public NextClickListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	public NextClickListener(ExamReportContainer report) {
		this.report = report;
	}

	/** The exam screen's pager that pages its items: the answers', or the writing themes'. */
	static ViewPager pager(ExamHomeActivity activity) {
		// answerPager is used whenever it exists.
		return activity.answerPager != null ? activity.answerPager : activity.questionPager;
	}

	@Override
	public void onClick(View v) {
		ViewPager pager = report != null ? report.reportPager : pager(activity);
		// Stops at the last page: with 10 pages, nothing happens at index 9.
		if (pager != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}
}
