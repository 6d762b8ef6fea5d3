/*
 * Pages the exercise questions: each page inflates the item layout, is tagged with its index, and
 * is filled by CETExerciseActivity.bindQuestion.
 */
package com.evneto.activity.cet;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evneto.R;

/**
 * 做题页下方的题目页: 每题一页, 由做题页按题型填入选项、输入框或答案解析 (数据变了时全部重填)
 */
public class ExercisePagerAdapter extends PagerAdapter {
	private CETExerciseActivity host;

	public ExercisePagerAdapter(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public int getCount() {
		// Null items give no pages.
		return host.items == null ? 0 : host.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = host.getLayoutInflater().inflate(R.layout.cet_exercise_item, null);
		page.setTag(position);
		host.bindQuestion(page, position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so rebinding
		// picks up new data.
		return POSITION_NONE;
	}
}
