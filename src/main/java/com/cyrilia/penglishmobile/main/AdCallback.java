/*
 * Fills the home screen's two banners from the server's advertisement list and keeps that list in
 * cachedList, where MenuClickListener looks up the ad for a clicked banner by the same index.
 */
package com.cyrilia.penglishmobile.main;

import android.view.View;
import android.widget.ImageView;

import com.cyrilia.penglishmobile.image.ImageLoader;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.prototype.Advertisement;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The advertisements of the home screen: the first shows in the top banner, the second in the
 * banner under the chart (their pictures are media of the server); MenuClickListener opens their
 * links.
 */
public class AdCallback implements ReadDataTask.ReadDataCallBack {

	private final MenuHomeActivity fragment;

	public AdCallback(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// If the fragment is detached or the reply is not a JSON array, both banners and the cache
		// stay untouched.
		if (fragment.getActivity() == null || !result.startsWith("[")) {
			return;
		}
		// The cache is replaced whole on each reply, so banner clicks always use the latest list.
		fragment.cachedList = new ArrayList(Arrays.asList(GsonUtils.fromJson(result, Advertisement[].class)));
		ImageLoader loader = new ImageLoader(fragment.getActivity());
		ImageView[] banners = { fragment.bannerView, fragment.secondBanner };
		// The loop is bounded by both lengths: a one-ad list fills only the top banner, and the
		// second banner keeps its previous state.
		for (int i = 0; i < banners.length && i < fragment.cachedList.size(); i++) {
			Advertisement ad = (Advertisement) fragment.cachedList.get(i);
			// Each picture is requested at the full screen width in pixels and handed to
			// ImageLoader with the key "ad".
			int width = fragment.getResources().getDisplayMetrics().widthPixels;
			loader.display(AppConfig.mediaBaseUrl + ad.getImgUrl(), banners[i], "ad", width);
			// A banner becomes visible only when an ad was assigned to it, so with no ad it keeps
			// its earlier visibility.
			banners[i].setVisibility(View.VISIBLE);
		}
	}
}
