/*
 * Opens SpecialExerciseActivity with the guide screen's type and the category extra it was started
 * with, both converted to int, then finishes the guide screen.
 */
package com.evneto.activity;

import android.content.Intent;
import android.view.View;

/**
 * 指导语页 (ZXGuideActivity) 的"开始练习": 以页面的 type 和 category 打开做题页 (试题已在
 * BeiKaoConstants.mlist 中), 并关闭指导语页
 */
public class ActionClickListener implements View.OnClickListener
{
	private ZXGuideActivity activity;

	public ActionClickListener(ZXGuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, SpecialExerciseActivity.class);
		// Both values must be integer strings, because a missing category or non-numeric text
		// makes parseInt throw.
		intent.putExtra("type", Integer.parseInt(activity.type));
		intent.putExtra("category", Integer.parseInt(activity.getIntent().getStringExtra("category")));
		activity.startActivity(intent);
		activity.finish();
	}
}
