/*
 * Shows the feedback entry screen: the back button closes it and the first feedback row opens
 * FeedbackDetailsActivity.
 */
package com.evneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

public class FeedbackHomeActivity extends BaseActivity {
	// view
	private TextView title;
	private ImageButton left_image;
	private RelativeLayout mLayoutFeedback1;
	private RelativeLayout mLayoutFeedback2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_home_activity);
		// Registers with BaseActivity's list, as the details screen also does.
		addActivity(this);
		onInitTopBar();
		onInitControl();
	}
	
	private void onInitTopBar(){
		title = (TextView) findViewById(R.id.title);
		title.setText("用户反馈");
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
	
	private void onInitControl(){
		mLayoutFeedback1	= (RelativeLayout)this.findViewById(R.id.mLayoutFeedback1);
		mLayoutFeedback1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap starts a new details screen, which empties the image directory when it
				// is created.
				Intent in	= new Intent(FeedbackHomeActivity.this, FeedbackDetailsActivity.class);
				startActivity(in);
			}
		});
		mLayoutFeedback2	= (RelativeLayout)this.findViewById(R.id.mLayoutFeedback2);
		mLayoutFeedback2.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
