/*
 * Reloads the current ranking tab: tabs 0 and 1 reset their page offset to 1, and tab 2 asks for
 * ten more learners.
 */
package com.evneto.fragment;

import com.evneto.util.RefreshListView;

/**
 * 排行榜下拉刷新: 错题榜和收藏笔记榜重新从第 1 页加载; 学习榜 (不分页) 每次多取 10 名
 */
public class RankingRefreshListener implements RefreshListView.OnRefreshListener {
	private RankingFragment fragment;

	public RankingRefreshListener(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// Cleared so the page callbacks replace the list and send REFRESH_DONE.
		fragment.isLoading = false;
		if (fragment.tabIndex == 0) {
			fragment.statOffset = 1;
			fragment.autoLogin();
		} else if (fragment.tabIndex == 1) {
			fragment.noteOffset = 1;
			fragment.loadUserServer();
		} else {
			// Example: successive pulls take the size from 10 to 20 to 30; switching sub-tab
			// resets it to 10.
			fragment.pageSize += 10;
			TabClickListener.requestLearners(fragment);
		}
	}
}
