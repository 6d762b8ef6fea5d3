/*
 * Keeps the ky passage in step with the question pager. The selected page becomes currentIndex and
 * the indicator updates. For passages with segments, the scroll parent then moves so the line
 * holding the current blank sits at the top.
 */
package com.evneto.activity.ky;

import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.View;

/**
 * 考研做题页翻页: 当前题变为该页, 更新题号, 材料滚到该题的空
 */
public class PageChangeListener2 implements ViewPager.OnPageChangeListener {
	private KYExerciseActivity host;

	public PageChangeListener2(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onPageSelected(int position) {
		host.currentIndex = position;
		host.updatePageIndicator(position);
		// getLayout is null before the text is laid out, and then no scroll happens.
		Layout layout = host.contentText.getLayout();
		if (host.hasSegments && layout != null) {
			// Clamped to the text length, so getLineForOffset receives an offset inside the text.
			int offset = Math.min(host.getBlankOffset(), layout.getText().length());
			((View) host.contentText.getParent()).scrollTo(0, layout.getLineTop(layout.getLineForOffset(offset)));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
