package com.evneto.activity;

import android.view.View;

/**
 * 真题/模拟考试页 (GuideActivity) 的返回按钮: 关闭该页
 */
public class GuideBackClickListener implements View.OnClickListener {
	private GuideActivity activity;

	public GuideBackClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
