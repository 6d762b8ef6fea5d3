/*
 * A pager adapter that shows one image per drawable id in its array, stretched with FIT_XY. The
 * public constructor fixes the two guide images, while the package-private one takes any array.
 * Each page's ImageView is itself the key object, so isViewFromObject compares identity and
 * destroyItem removes that view.
 */
package com.evneto.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evneto.R;

/**
 * 真题指导 (ZTGuideActivity) 的引导页: 每页一张图
 */
public class GuidePagerAdapter extends PagerAdapter {
	private Context context;
	private int[] pages;

	public GuidePagerAdapter(ZTGuideActivity activity) {
		this(activity, new int[] { R.drawable.zt_guide_1, R.drawable.zt_guide_2 });
	}

	GuidePagerAdapter(Context context, int[] pages) {
		this.context = context;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built on every call and nothing is cached, so pages the pager drops are
		// rebuilt when they come back.
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(pages[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
