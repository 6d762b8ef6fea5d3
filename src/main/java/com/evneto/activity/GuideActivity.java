/*
 * Shows the exam guide screen with a title chosen from the "type" intent extra and a back button
 * handled by GuideBackClickListener.
 */
package com.evneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class GuideActivity extends BaseActivity {

	private TextView	titleView;
	private ImageButton	backButton;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.ui8);
		String type = getIntent().getStringExtra("type");
		// Only the exact value "zt" selects 真题考试; null or any other value shows 模拟考试.
		if("zt".equals(type)){
			titleView.setText("真题考试");
		}else{
			titleView.setText("模拟考试");
		}
		backButton = (ImageButton) findViewById(R.id.backImageButton);
		backButton.setBackgroundResource(0);
		backButton.setImageResource(R.drawable.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new GuideBackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initViews();
	}
}
