/*
 * Flips the Boolean at the report pager's current position in pamaFlags, swaps the star image to
 * match, and works out collected again.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

import com.cyrilia.penglishmobile.R;

/** The star of the report: marks the item shown (or takes the mark off), as the exam screen's mark. */
public class CollectClickListener implements View.OnClickListener {

	private final ExamReportContainer report;

	public CollectClickListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onClick(View v) {
		// With no pager, the first item is the one toggled.
		int position = report.reportPager == null ? 0 : report.reportPager.getCurrentItem();
		if (position < report.pamaFlags.size()) {
			boolean marked = !(Boolean) report.pamaFlags.get(position);
			report.pamaFlags.set(position, marked);
			report.collectButton.setImageResource(marked ? R.drawable.iconfont_star96 : R.drawable.iconfont_star962);
			// collected is true while any flag is true; unmarking the only marked item makes it
			// false.
			report.collected = report.pamaFlags.contains(Boolean.TRUE);
		}
	}
}
