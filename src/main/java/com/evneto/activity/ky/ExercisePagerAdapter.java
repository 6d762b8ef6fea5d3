/*
 * Supplies the ky exercise pager's pages: each page is inflated fresh, tagged with its position
 * and filled by bindPage. Returning POSITION_NONE for every object makes notifyDataSetChanged
 * rebuild all pages instead of keeping the old views.
 */
package com.evneto.activity.ky;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evneto.R;
import com.evneto.util.AppConfig;

/**
 * 考研做题页下方的题目页: 每题一页 (排序题作答时全部空在一页), 由做题页按题型填入 (数据变了时全部重填)
 */
public class ExercisePagerAdapter extends PagerAdapter {
	private KYExerciseActivity host;

	public ExercisePagerAdapter(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public int getCount() {
		// A null item list yields no pages.
		if (host.items == null) {
			return 0;
		}
		// Question type 3 with examMode 0 collapses to a single page; otherwise there is one page
		// per item, e.g. 5 items give 5 pages.
		return AppConfig.questionType == 3 && KYExerciseActivity.examMode == 0 ? 1 : host.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = host.getLayoutInflater().inflate(R.layout.exercise_item, null);
		page.setTag(position);
		host.bindPage(page, position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
