/*
 * Shows a directions screen from the intent extras "display", "directions", "type" and "category".
 * Both texts are rendered as HTML under a fixed title, and the back and start buttons go to
 * listeners that receive this activity. onCreate must call readExtras before initViews, because
 * initViews reads the fields it fills.
 */
package com.evneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

public class ZXGuideActivity extends BaseActivity
{
	String type;
	private TextView displayView;
	private String displayText;
	private String directionsText;
	private String category;
	private TextView directionsView;
	private TextView actionButton;
	private TextView titleView;
	ImageView backButton;

	private void readExtras()
	{
		Intent intent = getIntent();
		displayText = intent.getStringExtra("display");
		directionsText = intent.getStringExtra("directions");
		type = intent.getStringExtra("type");
		category = intent.getStringExtra("category");
	}

	private void initViews()
	{
		titleView = (TextView) findViewById(R.id.topbar_title);
		backButton = (ImageView) findViewById(R.id.topbar_back_btn);
		actionButton = (TextView) findViewById(R.id.startExercise);
		directionsView = (TextView) findViewById(R.id.directionsView);
		displayView = (TextView) findViewById(R.id.displayView);
		// Concatenating "" keeps null away from Html.fromHtml; a missing extra shows as the text
		// "null".
		String directionsHtml = directionsText + "";
		directionsView.setText(Html.fromHtml(directionsHtml));
		String displayHtml = displayText + "";
		displayView.setText(Html.fromHtml(displayHtml));
		titleView.setText("指导语");
		backButton.setVisibility(View.VISIBLE);
		// Each listener is given this activity and can read its type and category fields.
		backButton.setOnClickListener(new BackClickListener(this));
		actionButton.setOnClickListener(new ActionClickListener(this));
	}

	/**
	 * Pairs with the addActivity call in onCreate, so the activity leaves the base class's
	 * tracking when it closes.
	 */
	@Override
	public void finish()
	{
		super.finish();
		System.gc();
		super.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_activity_zxguide);
		super.addActivity(this);
		readExtras();
		initViews();
	}

}
