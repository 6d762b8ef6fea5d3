/*
 * Lets the user pick an exam type. Each of four buttons stores its code in AppConfig.cetType and,
 * as a string, under "cetType" in the preferences, then opens BMainActivity and finishes this
 * screen. The codes 1, 2, 5 and 6 are the values BMainActivity maps to its exam labels.
 */
package com.evneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evneto.util.AppConfig;

public class SelectCETTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView	titleView, level4Button, level6Button, kaoyanOneButton, kaoyanTwoButton;
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.ui8);
		level4Button = (TextView) findViewById(R.id.level4Button);
		level6Button = (TextView) findViewById(R.id.level6Button);
		kaoyanOneButton = (TextView) findViewById(R.id.kaoyanOneButton);
		kaoyanTwoButton = (TextView) findViewById(R.id.kaoyanTwoButton);
		titleView.setText("考种选择");
		level4Button.setOnClickListener(this);
		level6Button.setOnClickListener(this);
		kaoyanOneButton.setOnClickListener(this);
		kaoyanTwoButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background. Every branch follows the same order: set the static, save the preference,
		// start BMainActivity, finish.
		Intent intent = new Intent(this,BMainActivity.class);
		switch (v.getId()) {
		case R.id.level4Button:
			AppConfig.cetType = 1;
			getPrefs().edit().putString("cetType", "1").apply();
			startActivity(intent);
			finish();
			break;
		case R.id.level6Button:
			AppConfig.cetType = 2;
			getPrefs().edit().putString("cetType", "2").apply();
			startActivity(intent);
			finish();
			break;
		case R.id.kaoyanOneButton:
			AppConfig.cetType = 5;
			getPrefs().edit().putString("cetType", "5").apply();
			startActivity(intent);
			finish();
			break;
		case R.id.kaoyanTwoButton:
			AppConfig.cetType = 6;
			getPrefs().edit().putString("cetType", "6").apply();
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seleccettype);
		initViews();
	}
}
