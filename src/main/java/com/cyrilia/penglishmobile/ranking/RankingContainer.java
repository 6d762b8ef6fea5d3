/*
 * Hosts the ranking screen: three tab frames above a container that holds one RankingHomeFragment,
 * whose arguments carry a ranking type. On first creation it adds the type-0 fragment. After
 * recreation it instead reads the type back from the fragment the FragmentManager restored, and
 * uses it to pick the highlighted tab. Every tab gets a TabClickListener and a TabTouchListener
 * built with this activity. The FragmentManager sits in a static field, so every instance shares
 * it.
 */
package com.cyrilia.penglishmobile.ranking;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;

public class RankingContainer extends FragmentActivity {

	FrameLayout tabFrameFirst;
	FrameLayout tabFrameSecond;
	FrameLayout tabFrameThird;
	private View headerView;
	private TextView headerTextFirst;
	private TextView headerTextSecond;
	private TextView headerTextThird;
	private Resources resources = null;
	/**
	 * Each onCreate overwrites this static field, so it always refers to the manager of the most
	 * recently created activity.
	 */
	public static FragmentManager fragmentManager = null;
	/**
	 * Values 0, 1 and 2 select the first, second and third tab when onCreate picks the highlight.
	 */
	int currentTab = 0;

	private void initViews() {

		// 页头基本信息
		headerView = (View) findViewById(2131361796);
		headerView.setBackgroundColor(ThemeConfig.headerBgColor);
		headerTextFirst = (TextView) findViewById(R.id.txtTop1Content);
		headerTextSecond = (TextView) findViewById(R.id.txtTop2Content);
		headerTextThird = (TextView) findViewById(R.id.txtTop3Content);
		// The header labels are two sp smaller than the theme font size, using ThemeConfig values
		// as they stand at call time.
		headerTextFirst.setTextSize(ThemeConfig.fontSize - 2);
		headerTextSecond.setTextSize(ThemeConfig.fontSize - 2);
		headerTextThird.setTextSize(ThemeConfig.fontSize - 2);
	}

	/**
	 * The transaction adds rather than replaces, so each call stacks another fragment in
	 * containerRanking. The type is stored under "RankingType", which RankingHomeFragment reads in
	 * its onCreate.
	 */
	void showRankingFragment(int rankType) {

		// 添加排行榜页面
		RankingHomeFragment fragment = new RankingHomeFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Bundle bundle = new Bundle();
		bundle.putInt("RankingType", rankType);
		fragment.setArguments(bundle);

		transaction.add(R.id.containerRanking, fragment);
		transaction.commit();
	}

	/**
	 * Every tab gets the same listener types, each built with this activity.
	 */
	private void bindTabListeners(View tabFrameFirst) {

		((View) tabFrameFirst).setOnClickListener(new TabClickListener(this));
		((View) tabFrameFirst).setOnTouchListener(new TabTouchListener(this));
	}

	final void highlightTab(FrameLayout tabFrame, Boolean highLight) {

		if (highLight) {
			// resources must already be assigned; onCreate does that before it calls this method.
			tabFrame.setBackgroundColor(resources.getColor(R.color.tab_frame_on));
		} else {
			tabFrame.setBackgroundColor(resources.getColor(R.color.tab_frame_off));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_container);
		MyApplication.getInstance().addActivity(this);

		// 获取资源
		resources = getResources();

		// 初始化容器主页
		fragmentManager = getSupportFragmentManager();
		// After a restore the manager has already re-added the fragment, so adding another would
		// create a duplicate. currentTab is recovered from the restored fragment's arguments
		// instead.
		if (savedInstanceState == null) {
			showRankingFragment(0);
		} else {
			currentTab = fragmentManager.findFragmentById(R.id.containerRanking).getArguments().getInt("RankingType");
		}

		// 取得tab
		tabFrameFirst = (FrameLayout) findViewById(R.id.tabFrameFirst);
		tabFrameSecond = (FrameLayout) findViewById(R.id.tabFrameSecond);
		tabFrameThird = (FrameLayout) findViewById(R.id.tabFrameThird);

		// 处理用户点击事件
		bindTabListeners(tabFrameFirst);
		bindTabListeners(tabFrameSecond);
		bindTabListeners(tabFrameThird);

		// 默认高亮第一个tab
		highlightTab(currentTab == 0 ? tabFrameFirst : currentTab == 1 ? tabFrameSecond : tabFrameThird, true);

		// 初始化组件
		initViews();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}
}
