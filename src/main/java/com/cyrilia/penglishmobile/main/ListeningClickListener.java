/*
 * Selects section 0 through RecentResultsCallback.showSection, which clears the other flags,
 * updates the trend icons and shows the cached listening results.
 */
package com.cyrilia.penglishmobile.main;

import android.view.View;

/**
 * The 听力专项 row of the home statistics: selects the section, whose recent results the chart shows.
 */
public class ListeningClickListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public ListeningClickListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		RecentResultsCallback.showSection(fragment, 0);
	}
}
