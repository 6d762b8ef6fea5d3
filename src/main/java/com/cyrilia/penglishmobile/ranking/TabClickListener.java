/*
 * Switches the rankings to the tapped tab. It fixes the highlight of all three tabs, then removes
 * every fragment and shows the new tab's board, unless that tab is already showing.
 */
package com.cyrilia.penglishmobile.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * A tab of the rankings: its board (0 practice days, 1 items answered, 2 correct rate) takes the
 * place of the one shown, and the tab is highlighted.
 */
public class TabClickListener implements View.OnClickListener {

	private final RankingContainer container;

	public TabClickListener(RankingContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the first two tabs counts as tab 2.
		int tab = v == container.tabFrameFirst ? 0 : v == container.tabFrameSecond ? 1 : 2;
		// All three are set so only the tapped tab stays lit after TabTouchListener lit it on
		// press.
		container.highlightTab(container.tabFrameFirst, tab == 0);
		container.highlightTab(container.tabFrameSecond, tab == 1);
		container.highlightTab(container.tabFrameThird, tab == 2);
		// Highlights are set before this return, so tapping the shown tab still clears any stray
		// highlight.
		if (tab == container.currentTab) {
			return;
		}
		container.currentTab = tab;
		FragmentTransaction transaction = RankingContainer.fragmentManager.beginTransaction();
		// Every fragment the shared manager holds is removed, not only the board.
		for (Fragment shown : RankingContainer.fragmentManager.getFragments()) {
			transaction.remove(shown);
		}
		transaction.commit();
		container.showRankingFragment(tab);
	}
}
