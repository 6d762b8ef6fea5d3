/*
 * Keeps the exercise screen in step with the pager: when a page settles, its position becomes the
 * activity's current index, and then the page and question views are refreshed in that order.
 */
package com.evneto.activity.cet;

import android.support.v4.view.ViewPager;

/**
 * 翻页: 当前题变为该页, 更新题号、音频和上方的材料
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private CETExerciseActivity host;

	public PageChangeListener(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onPageSelected(int position) {
		// Stored before the two refresh calls, so the host's current index already matches the
		// selected page when they run.
		host.currentIndex = position;
		host.showPage(position);
		host.showQuestion();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
