/*
 * Loads the next page of the paged ranking tabs: tab 0 advances statOffset and calls autoLogin,
 * tab 1 advances noteOffset and calls loadUserServer.
 */
package com.evneto.fragment;

import com.evneto.util.RefreshListView;

/**
 * 排行榜"加载更多": 错题榜和收藏笔记榜加载下一页; 学习榜不分页
 */
public class RankingLoadListener implements RefreshListView.OnLoadMoreListener {
	private RankingFragment fragment;

	public RankingLoadListener(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		// Tab 2 has no further pages, so the footer is closed at once.
		if (fragment.tabIndex == 2) {
			fragment.listView.onLoadMoreComplete();
			return;
		}
		// Set before the request so the page callbacks append instead of replacing.
		fragment.isLoading = true;
		if (fragment.tabIndex == 0) {
			fragment.statOffset++;
			fragment.autoLogin();
		} else {
			fragment.noteOffset++;
			fragment.loadUserServer();
		}
	}
}
