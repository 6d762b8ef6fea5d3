/*
 * Fills userStats with a learner ranking, always replacing it, and redraws userStatAdapter in mode
 * subTabIndex + 2, so sub-tab 0 gives mode 2, 1 gives 3 and 2 gives 4.
 */
package com.evneto.fragment;

import com.evneto.bean.TopUserStat;
import com.evneto.util.ReadDataTask;

/**
 * 学习榜 ({size, results:[TopUserStat]}): 替换列表, 按当前子标签显示天数 (2)、做题数 (3) 或正确率 (4)
 */
public class RankingCallback implements ReadDataTask.ReadDataCallBack {
	private RankingFragment fragment;

	public RankingCallback(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		if (StatRankCallback.page(fragment, result, fragment.userStats, TopUserStat.class, true)) {
			fragment.userStatAdapter.onRefresh(fragment.userStats, fragment.subTabIndex + 2);
		}
		// The learner ranking never pages, so REFRESH_DONE is sent whatever the outcome.
		fragment.handler.sendEmptyMessage(RankingHandler.REFRESH_DONE);
	}
}
