/*
 * Moves the browse screen's pager forward one page. It does nothing before the pager exists or on
 * the last page.
 */
package com.cyrilia.penglishmobile.reference;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The next page of the browse screen. */
public class NextClickListener implements View.OnClickListener {

	private final ReferenceBrowseActivity activity;

	public NextClickListener(ReferenceBrowseActivity activity) {
		this.activity = activity;
	}

	/** The browse screen's pager (null: not built yet), the only view of its container. */
	static ViewPager pager(ReferenceBrowseActivity activity) {
		// Finds the pager as the container's first child. A null container, or one with no child,
		// means the pager is not built yet.
		return activity.pagerContainer == null || activity.pagerContainer.getChildCount() == 0 ? null
				: (ViewPager) activity.pagerContainer.getChildAt(0);
	}

	@Override
	public void onClick(View v) {
		ViewPager pager = pager(activity);
		// For example, with 5 pages the last index is 4, so a click while on index 4 does nothing.
		if (pager != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}
}
