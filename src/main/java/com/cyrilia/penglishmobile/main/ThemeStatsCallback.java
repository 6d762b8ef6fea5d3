/*
 * Runs the middle step of the home screen's data chain.
 */
package com.cyrilia.penglishmobile.main;

import com.evneto.util.ReadDataTask;

/**
 * The statistics of the sections (keyed by theme type id) go into the rates and the list's
 * counts; then the recent results are asked for.
 */
public class ThemeStatsCallback implements ReadDataTask.ReadDataCallBack {

	private final MenuHomeActivity fragment;

	public ThemeStatsCallback(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (result.startsWith("{")) {
			fragment.showStats(result);
		}
		// The recent results are requested even after a failed reply, so the chain goes on; only a
		// detached fragment stops it.
		fragment.fetchRecentResults();
	}
}
