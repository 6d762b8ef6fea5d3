/*
 * Opens a MainRanking_Dialog for the clicked note-ranking row with false, the tag's row position
 * and noteItems, widened through ErrorRankClickListener.show.
 */
package com.evneto.fragment;

import android.view.View;

/**
 * 收藏笔记榜的一行: 打开挑战框 (见 MainRanking_Dialog); 行号在 tag 中
 */
public class NoteRankClickListener implements View.OnClickListener {
	private RankingFragment fragment;

	public NoteRankClickListener(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ErrorRankClickListener.show(new MainRanking_Dialog(fragment.context2, false, (Integer) v.getTag(),
				fragment.noteItems));
	}
}
