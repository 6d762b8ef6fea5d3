/*
 * Shows a swipeable guide: KSGuidePagerAdapter fills the layout's ViewPager, and one page on each
 * side of the current page stays built.
 */
package com.evneto.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class KSGuideActivity extends BaseActivity {

	ViewPager	viewPager;
	Context		context	= this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaoshixiaann);
		viewPager = (ViewPager) findViewById(R.id.myViewPager);
		KSGuidePagerAdapter pagerAdapter = new KSGuidePagerAdapter(this);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
	}
}
