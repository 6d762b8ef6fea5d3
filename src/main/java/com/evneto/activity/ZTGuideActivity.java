/*
 * Shows the guide pages in a ViewPager filled by GuidePagerAdapter, with one page on each side of
 * the current one kept built offscreen.
 */
package com.evneto.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cyrilia.penglishmobile.main.R;

public class ZTGuideActivity extends BaseActivity
{
	ViewPager viewPager;
	Context context;

	public ZTGuideActivity()
	{
		super();
		// Holds the activity itself as its own context.
		context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_activity_ztguide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
	}
}
