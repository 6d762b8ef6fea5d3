/*
 * For a favourite's theme the count follows the selected page. Pages are 0-based, so page 0 shows
 * as 1. It passes false where ThemePagerChangeListener passes true.
 */
package com.cyrilia.penglishmobile.reference;

/** The pages of a favourite's theme: the count shows the page (of the theme's items). */
public class PagerChangeListener implements PageListener {

	private final ReferenceBrowseActivity activity;

	public PagerChangeListener(ReferenceBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateCountText(position + 1, false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
