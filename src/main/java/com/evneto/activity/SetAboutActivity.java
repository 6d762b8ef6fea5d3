/*
 * Static about screen: it sets the title and wires the top-bar back image to close the activity.
 */
package com.evneto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

public class SetAboutActivity extends BaseActivity {

	private TextView title;
	private ImageButton left_image;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about_activity);
		addActivity(this);
		onInitTopBar();
	}
	
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于英语备考");
		left_image = (ImageButton) findViewById(R.id.left_image);
		// Clearing the background and setting the selector as the image shows the back arrow as
		// content rather than stretched behind it.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetAboutActivity.this.finish();
			}
		});
	}
}
