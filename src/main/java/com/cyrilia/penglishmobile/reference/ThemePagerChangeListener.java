/*
 * Updates the count on each page change. For a page that maps to a theme, it sets the star from
 * pamaFlags and the text from the matching theme in examBean. In the error book, reaching the last
 * loaded theme requests more while fewer themes are loaded than wrongNum.
 */
package com.cyrilia.penglishmobile.reference;

import android.text.Html;

import com.cyrilia.penglishmobile.R;
import com.evneto.bean.XmlThemeBean;

/**
 * The pages of the wrong items or of a record: the count shows the page (of all), the text its
 * theme's, the star its mark. At the last page of the wrong items loaded, the next ones are asked
 * for while the error book has more.
 */
public class ThemePagerChangeListener implements PageListener {

	private final ReferenceBrowseActivity activity;

	public ThemePagerChangeListener(ReferenceBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateCountText(position + 1, true);
		// The star and text below index themeIds and pamaFlags by position, so a page past
		// themeIds updates only the count.
		if (position >= activity.themeIds.size()) {
			return;
		}
		activity.collectButton.setImageResource((Boolean) activity.pamaFlags.get(position) ? R.drawable.star_on : R.drawable.star_off);
		for (XmlThemeBean theme : activity.examBean.getExamList()) {
			// A linear search by theme id; the first match wins.
			if (theme.getThemeId().equals(activity.themeIds.get(position))) {
				activity.contentText.setText(Html.fromHtml(theme.getThemeContent()));
				break;
			}
		}
		if ("wrong".equals(activity.referenceType) && position == activity.themeIds.size() - 1
				&& activity.themeIds.size() < activity.wrongNum && !activity.loading) {
			// Set before the request so further page changes cannot start another;
			// ExamResultCallback clears it when the reply arrives. For example, with wrongNum 12
			// and 5 themes loaded, selecting index 4 fetches more.
			activity.loading = true;
			activity.fetchWrongTheme();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
