/*
 * Shows the confirmation screen after sign-up. onCreate inflates the layout and registers the
 * activity with MyApplication. It then runs initViews, which finds the views, sets the title and
 * wires the back button, and then applyTheme, which colours the views and wires the done button.
 * applyTheme relies on the fields initViews fills, so the order in onCreate matters.
 */
package com.cyrilia.penglishmobile.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

public class RegisterSuccessActivity extends BaseActivity {

	private ImageButton backButton = null;
	private TextView titleView = null;
	private LinearLayout topLayout = null;
	private RelativeLayout bottomLayout = null;
	private View dividerView = null;
	private TextView firstInfoView = null;
	private TextView secondInfoView = null;
	private TextView thirdInfoView = null;
	private TextView fourthInfoView = null;
	private Button doneButton = null;

	private void initViews() {
		topLayout = (LinearLayout) findViewById(R.id.layoutTopBar);
		bottomLayout = (RelativeLayout) findViewById(R.id.layoutBottomBar);
		dividerView = findViewById(R.id.lineHead);
		backButton = (ImageButton) findViewById(R.id.btnBack);

		backButton.setOnClickListener(new SuccessBackClickListener(this));

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("注册成功");

		firstInfoView = (TextView) findViewById(R.id.tvRegisterSuccess);
		secondInfoView = (TextView) findViewById(R.id.tvInstruction);
		thirdInfoView = (TextView) findViewById(R.id.tvActiveNow);
		fourthInfoView = (TextView) findViewById(R.id.tvRealNameNote);
		doneButton = (Button) findViewById(R.id.btnDone);
	}

	/**
	 * Views that may be absent from the layout are checked for null before theming; backButton and
	 * doneButton are used directly, so the layout must contain them.
	 */
	private void applyTheme() {

		if (topLayout != null) {
			topLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		}
		if (bottomLayout != null) {
			bottomLayout.setBackgroundColor(ThemeConfig.barColor);
		}
		if (titleView != null) {
			titleView.setTextColor(ThemeConfig.titleTextColor);
			titleView.setTextSize(ThemeConfig.textSize + 5);
		}
		if (firstInfoView != null) {
			firstInfoView.setTextColor(ThemeConfig.textColor);
			firstInfoView.setTextSize(ThemeConfig.textSize);
		}
		if (secondInfoView != null) {
			secondInfoView.setTextColor(ThemeConfig.textColor);
			secondInfoView.setTextSize(ThemeConfig.textSize);
		}
		if (thirdInfoView != null) {
			thirdInfoView.setTextColor(ThemeConfig.textColor);
			thirdInfoView.setTextSize(ThemeConfig.textSize);
		}
		if (fourthInfoView != null) {
			fourthInfoView.setTextColor(ThemeConfig.textColor);
			fourthInfoView.setTextSize(ThemeConfig.textSize);

		}

		if (dividerView != null) {
			dividerView.setBackgroundColor(ThemeConfig.lineColor);
		}

		// Day and night mode choose different back-button backgrounds.
		if (ThemeConfig.dayMode) {
			backButton.setBackgroundResource(R.drawable.back_button_bg);
		} else {
			backButton.setBackgroundResource(R.drawable.back_button_bg_night);
		}
		doneButton.setTextSize(ThemeConfig.textSize + 3);
		// The done listener is attached here and not in initViews, so a path that skipped
		// applyTheme would leave the done button without a handler.
		doneButton.setOnClickListener(new SuccessDoneClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success_activity);
		MyApplication.getInstance().addActivity(this);
		// initViews must precede applyTheme, which reads the fields initViews assigns.
		initViews();

		applyTheme();
	}

	/**
	 * onPause and onResume only delegate to the base class.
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
