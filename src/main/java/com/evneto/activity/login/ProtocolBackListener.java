/*
 * Finishing the agreement screen returns to whichever screen opened it, such as registration
 * through AgreementClickListener.
 */
package com.evneto.activity.login;

import android.view.View;

/**
 * 用户协议页 (Login_Protocol) 的返回按钮: 关闭该页
 */
public class ProtocolBackListener implements View.OnClickListener {
	private Login_Protocol activity;

	public ProtocolBackListener(Login_Protocol activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
