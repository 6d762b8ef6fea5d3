/*
 * Tracks progress through the sentence pager. On each page change, the sentence just left is
 * reported finished and the new sentence's id becomes current. The counter shows the new position
 * plus one out of 10, with that number in green. Reaching the last sentence sets finishState to 9,
 * so closing skips the confirmation.
 */
package com.evneto.activity.ky;

import android.support.v4.view.ViewPager;
import android.text.Html;

/**
 * 翻到另一句长难句: 离开的那句记为已学 (finishSentence), 记下当前句的 id, 更新进度 "(n/10)";
 * 到最后一句时 finishState 为 9 (学完, 关闭不再确认)
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private KYSentenceRelearnActivity activity;

	public PageChangeListener(KYSentenceRelearnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Saved before sentId is overwritten, because the report must name the sentence being
		// left.
		activity.lastSentId = activity.sentId;
		activity.sentId = activity.sentences.optJSONObject(position).optString("id");
		activity.finishSentence(activity.lastSentId);
		activity.pageIndex = position;
		// e.g. position 2 shows (3/10).
		activity.progressText.setText(Html.fromHtml("(<font color='#5eb02e'>" + (position + 1) + "</font>/" + 10 + ")"));
		// Compared with the real array length, so a list shorter than 10 still reaches state 9 on
		// its own last page.
		if (position == activity.sentences.length() - 1) {
			activity.finishState = 9;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
