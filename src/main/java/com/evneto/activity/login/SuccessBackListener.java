/*
 * Closing the success screen does not bring back registration, because VipDaysCallback finishes
 * that screen when it opens this one.
 */
package com.evneto.activity.login;

import android.view.View;

/**
 * 注册成功页 (Regeister_Success) 的返回按钮: 关闭该页
 */
public class SuccessBackListener implements View.OnClickListener {
	private Regeister_Success activity;

	public SuccessBackListener(Regeister_Success activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
