/*
 * Switches the ranking page between its three tabs and the learner tab's three sub-tabs, updating
 * the highlight, indicator, panels, adapter and request. Main tabs go through selectTab, which
 * also resets isLoading and hides the header. The learner tab then goes through selectSubTab,
 * which resets pageSize and requests the first ten learners by the chosen column.
 */
package com.evneto.fragment;

import android.view.View;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.util.AppConfig;

/**
 * 排行榜的标签: 错题榜、收藏笔记榜 (分页), 学习榜 (子标签: 学习天数、做题数、正确率; 登录后显示自己的数据)
 */
public class TabClickListener implements View.OnClickListener {
	/** 学习榜子标签的排序列和列名 */
	private static final String[] COLUMNS = { "use_days", "test_item_count", "test_correct_rate" };
	private static final String[] COLUMN_NAMES = { "学习天数", "做题数", "正确率" };

	private RankingFragment fragment;

	public TabClickListener(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_main_first:
			selectTab(0);
			fragment.rankText.setText("做错人数");
			// Each paged tab restarts from page 1; tab 0's list uses noteAdapter and tab 1's
			// errorAdapter, matching the adapters their callbacks refresh.
			fragment.statOffset = 1;
			fragment.listView.setAdapter(fragment.noteAdapter);
			fragment.autoLogin();
			break;
		case R.id.rank_main_second:
			selectTab(1);
			fragment.rankText.setText("收藏人数");
			fragment.noteOffset = 1;
			fragment.listView.setAdapter(fragment.errorAdapter);
			fragment.loadUserServer();
			break;
		case R.id.rank_main_third:
			selectTab(2);
			// selectTab has just hidden the header, so it is shown again only for a logged-in
			// user, whose userId is not "-1".
			if (!AppConfig.userId.equals("-1")) {
				fragment.loadUserInfo();
				fragment.headerLayout.setVisibility(View.VISIBLE);
			}
			selectSubTab(0);
			break;
		case R.id.rank_sub_first:
			selectSubTab(0);
			break;
		case R.id.rank_sub_second:
			selectSubTab(1);
			break;
		case R.id.rank_sub_third:
			selectSubTab(2);
			break;
		}
	}

	private void selectTab(int index) {
		TextView[] tabs = { fragment.tabFirst, fragment.tabSecond, fragment.tabThird };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(fragment.getResources().getColor(
					i == index ? R.color.selector_wordspromt_rpt_wrongwordcolor : R.color.gb_rank_tab_text));
		}
		// The indicator slides from the old tab's x to the new one, so tabIndex must still hold
		// the old index here; from tab 0 to 2 it moves from 0 to 2 * tabWidth.
		fragment.animateIndicator(fragment.tabIndicator, fragment.tabIndex * fragment.tabWidth, index * fragment.tabWidth);
		fragment.tabIndex = index;
		fragment.isLoading = false;
		boolean learners = index == 2;
		fragment.subTabContainer.setVisibility(learners ? View.VISIBLE : View.GONE);
		fragment.headerLayout.setVisibility(View.GONE);
		fragment.userPanel.setVisibility(learners ? View.GONE : View.VISIBLE);
		fragment.rankPanel.setVisibility(learners ? View.VISIBLE : View.GONE);
		// The learner tab is not paged, so load-more is switched off there.
		fragment.listView.setCanLoadMore(!learners);
		fragment.listView.setAutoLoadMore(!learners);
	}

	private void selectSubTab(int index) {
		// As in selectTab, the animation starts from the old subTabIndex before the new one is
		// stored.
		fragment.animateIndicator(fragment.subTabIndicator, fragment.subTabIndex * fragment.tabWidth,
				index * fragment.tabWidth);
		fragment.subTabIndex = index;
		fragment.scoreText.setText(COLUMN_NAMES[index]);
		// Every sub-tab switch starts again from the top ten; refresh grows pageSize from here.
		fragment.pageSize = 10;
		fragment.listView.setAdapter(fragment.userStatAdapter);
		requestLearners(fragment);
	}

	/** 学习榜的前 pageSize 名, 按当前子标签排序 */
	static void requestLearners(RankingFragment fragment) {
		// Example: subTabIndex 1 asks for the first pageSize learners by test_item_count, in
		// descending order.
		fragment.requestRanking(COLUMNS[fragment.subTabIndex], "desc", fragment.pageSize);
	}
}
