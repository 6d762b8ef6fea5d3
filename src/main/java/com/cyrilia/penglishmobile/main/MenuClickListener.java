/*
 * One listener serves the chart and both banners, telling them apart by view id.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.ranking.RankingAnswerReportActivity;
import com.cyrilia.prototype.Advertisement;

/**
 * The banners and the chart of the home screen: a banner opens the link of its advertisement; the
 * chart opens the user's report (ranking/RankingAnswerReportActivity).
 */
public class MenuClickListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public MenuClickListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sub_chart) {
			Intent intent = new Intent(fragment.getActivity(), RankingAnswerReportActivity.class);
			// userStat is filled by StatsCallback; until that reply arrives, the extra carries
			// null.
			intent.putExtra("TopUserStat", fragment.userStat);
			intent.putExtra("FROMHOME", true);
			fragment.startActivity(intent);
			return;
		}
		// Any id other than the chart or img_banner counts as the second banner, so this listener
		// must be set only on those three views.
		int index = v.getId() == R.id.img_banner ? 0 : 1;
		// If the ads have not loaded, or fewer ads came than the banner's index needs, the click
		// does nothing.
		if (fragment.cachedList != null && index < fragment.cachedList.size()) {
			Advertisement ad = (Advertisement) fragment.cachedList.get(index);
			// An ad without a link does nothing; otherwise the link opens in whatever app handles
			// ACTION_VIEW for that URI.
			if (ad.getLinkUrl() != null) {
				fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
			}
		}
	}
}
