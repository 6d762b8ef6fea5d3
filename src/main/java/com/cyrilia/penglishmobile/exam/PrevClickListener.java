/*
 * Built for the answer card, it only finishes the card; built for the exam activity, it moves
 * NextClickListener.pager back one page and stops at the first.
 */
package com.cyrilia.penglishmobile.exam;

import android.support.v4.view.ViewPager;
import android.view.View;

/** 上一题 of the exam screen: the item before; of the answer card: back to the items. */
public class PrevClickListener implements View.OnClickListener {

	private ExamHomeActivity activity;
	private ExamAnswerCardActivity card;

	public PrevClickListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	public PrevClickListener(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		if (card != null) {
			card.finish();
			return;
		}
		ViewPager pager = NextClickListener.pager(activity);
		if (pager != null && pager.getCurrentItem() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}
}
