/*
 * Ends the ranking list's loading indicators on the main thread once a ranking request finishes.
 */
package com.evneto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 排行榜列表的一次请求结束: 10 结束"加载更多", 11 结束下拉刷新
 */
public class RankingHandler extends Handler {
	static final int LOAD_MORE_DONE = 10;
	static final int REFRESH_DONE = 11;

	private RankingFragment fragment;

	public RankingHandler(RankingFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	/** 本次请求结束时要发的消息 */
	static int done(RankingFragment fragment) {
		// Must be read before isLoading is reset: load-more sets it true, and only the
		// LOAD_MORE_DONE message clears it.
		return fragment.isLoading ? LOAD_MORE_DONE : REFRESH_DONE;
	}

	@Override
	public void handleMessage(Message msg) {
		// If the list view is gone, the message is dropped and isLoading stays as it was.
		if (fragment.listView == null) {
			return;
		}
		if (msg.what == LOAD_MORE_DONE) {
			fragment.isLoading = false;
			fragment.listView.onLoadMoreComplete();
		} else if (msg.what == REFRESH_DONE) {
			fragment.listView.onRefreshComplete();
		}
	}
}
