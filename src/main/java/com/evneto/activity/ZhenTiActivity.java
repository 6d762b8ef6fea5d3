package com.evneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

/**
 * 真题 (历年试题) 页面, 备考页的"真题超市"进入
 */
public class ZhenTiActivity extends BaseActivity {

	private TextView title;
	private ImageButton left_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenti);
		addActivity(this);
		onInitTopBar();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("真题超市");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
