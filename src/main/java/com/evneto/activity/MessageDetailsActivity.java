/*
 * Shows one push message, passed in as the "messageContent" serializable extra, by filling title,
 * time and content views; the top bar's back button finishes the screen.
 */
package com.evneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.xinge.XGNotification;

/**
 * 消息中心详情页
 */
public class MessageDetailsActivity extends BaseActivity {

	private ImageButton left_image;
	private TextView title;

	private TextView mMsgTitle;
	private TextView mMsgTime;
	private TextView mMsgContent;

	private XGNotification mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_details_activity);
		addActivity(this);
		
		// The extra must be present, because onInitControl reads its fields without a null check.
		mMessage = (XGNotification) getIntent().getSerializableExtra("messageContent");

		onInitTopBar();

		onInitControl();

	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("消息中心");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MessageDetailsActivity.this.finish();

			}
		});

	}

	private void onInitControl() {
		mMsgTitle = (TextView) findViewById(R.id.mMsgTitle);
		mMsgTime = (TextView) findViewById(R.id.mMsgTime);
		mMsgContent = (TextView) findViewById(R.id.mMsgContent);

		String tmp = mMessage.getTitle();
		// Both null and the literal text "null" are shown as an empty string; the same rule
		// applies to the time and content below.
		tmp = (tmp == null || tmp.equals("null")) ? "" : tmp;
		mMsgTitle.setText(tmp);
		
		tmp = mMessage.getUpdate_time();
		tmp = (tmp == null || tmp.equals("null")) ? "" : tmp;
		mMsgTime.setText(tmp);
		
		tmp = mMessage.getContent();
		tmp = (tmp == null || tmp.equals("null")) ? "" : tmp;
		mMsgContent.setText(tmp);
		
	}

	/**
	 * onPause and onResume only call through to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
