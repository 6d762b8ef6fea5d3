/*
 * Shows the user agreement screen by loading the licence layout and setting up the shared title
 * bar. The right-hand image button becomes a visible back control handled by ProtocolBackListener.
 */
package com.evneto.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;

/** 用户注册协议 */
public class Login_Protocol extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_about_licence);
		initTitleBar();
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText("用户协议");
		ImageButton ibBack = (ImageButton) findViewById(R.id.nextBtn);

		// Clearing the background leaves only the image drawable showing on the button.
		ibBack.setBackgroundResource(0);
		ibBack.setImageResource(R.drawable.toast_sel_bg);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(new ProtocolBackListener(this));
	}
}
