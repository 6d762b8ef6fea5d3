/*
 * Page listener of the question pager: it moves the answer pager to the same position, and its
 * showProgress is shared with the answer and writing listeners.
 */
package com.cyrilia.penglishmobile.exam;

import android.support.v4.view.ViewPager;
import android.text.Html;

import com.cyrilia.penglishmobile.R;

/** The question pager turned to an item: the answer pager, the progress and the mark follow it. */
public class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {

	private final ExamHomeActivity activity;

	public QuestionPageChangeListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.answerPager.setCurrentItem(position);
		showProgress(activity, position);
	}

	/** "n/count" of the item at position, and whether it is marked; nothing past the last item. */
	static void showProgress(ExamHomeActivity activity, int position) {
		// The count is a string that is parsed on every call; with "10", position 10, the answer
		// card's page, returns here.
		if (position >= Integer.parseInt(activity.examBean.getThemeTypeCount())) {
			return;
		}
		// progressText is kept on the activity as well as shown.
		activity.progressText = "<font size=5 color=#73c01c>" + (position + 1) + "</font>/" + activity.examBean.getThemeTypeCount();
		activity.progressView.setText(Html.fromHtml(activity.progressText));
		// The mark is set only when a flag exists for the position; markedFlags must not be null
		// when this runs.
		if (position < activity.markedFlags.size()) {
			activity.markButton.setImageResource((Boolean) activity.markedFlags.get(position) ? R.drawable.exam_marked : R.drawable.exam_unmarked);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
