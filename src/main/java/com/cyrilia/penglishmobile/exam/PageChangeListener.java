/*
 * Page listener of the report pager: it writes the position, counted from 1, in green over
 * totalItemCount, and sets the star from pamaFlags.
 */
package com.cyrilia.penglishmobile.exam;

import android.support.v4.view.ViewPager;
import android.text.Html;

import com.cyrilia.penglishmobile.R;

/** The report turned to an item: its page count "n/total" and its star (marked or not) follow. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final ExamReportContainer report;

	public PageChangeListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onPageSelected(int position) {
		// Position 4 of 20 shows a green 5, then /20.
		report.pageIndicator.setText(Html.fromHtml("<font color=#73c01c>" + (position + 1) + "</font>/" + report.totalItemCount));
		// A page past the flags keeps the star it already has.
		if (position < report.pamaFlags.size()) {
			report.collectButton.setImageResource((Boolean) report.pamaFlags.get(position) ? R.drawable.iconfont_star96 : R.drawable.iconfont_star962);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
