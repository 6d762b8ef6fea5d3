/*
 * Passes each newly selected page index of the guide's ViewPager to the activity's
 * updateIndicators. Scroll progress and changes of scroll state are ignored.
 */
package com.cyrilia.penglishmobile.welcome;

import android.support.v4.view.ViewPager;

/**
 * Follows the guide's pages with the indicators (and the button of the last page).
 */
public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

	private final WelcomeActivity1 activity;

	public WelcomePageChangeListener(WelcomeActivity1 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Called once a page becomes selected, with its zero-based index.
		activity.updateIndicators(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
