/*
 * Closes the guide screen when its back button is clicked, passing no result back.
 */
package com.evneto.activity;

import android.view.View;

/**
 * 指导语页 (ZXGuideActivity) 的返回按钮: 关闭该页
 */
public class BackClickListener implements View.OnClickListener
{
	private ZXGuideActivity activity;

	public BackClickListener(ZXGuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
