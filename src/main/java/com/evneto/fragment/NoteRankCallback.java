/*
 * Parses one page of the note ranking into noteItems through StatRankCallback.page, replacing on
 * refresh and appending on load-more, and refreshes errorAdapter in mode 1 when the list changed.
 */
package com.evneto.fragment;

import com.evneto.bean.TopNoteItem;
import com.evneto.util.ReadDataTask;

/**
 * 收藏笔记榜一页 ({size, results:[TopNoteItem]}): 刷新时替换列表, 加载更多时接在后面
 */
public class NoteRankCallback implements ReadDataTask.ReadDataCallBack {
	private RankingFragment fragment;

	public NoteRankCallback(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		if (StatRankCallback.page(fragment, result, fragment.noteItems, TopNoteItem.class, !fragment.isLoading)) {
			fragment.errorAdapter.onRefresh(fragment.noteItems, 1);
		}
		// Sent even on failure, so the list's refresh or load-more indicator always stops.
		fragment.handler.sendEmptyMessage(RankingHandler.done(fragment));
	}
}
