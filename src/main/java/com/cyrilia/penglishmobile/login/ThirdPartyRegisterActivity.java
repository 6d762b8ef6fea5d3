/*
 * Lets a user who signed in through a third-party account finish registering. onCreate reads the
 * nickname, type and uid passed in the Intent, then initViews prefills the name field and wires
 * the back and submit listeners, and applyTheme colours the screen. The listeners receive this
 * activity, so they can call requestEmailCode or requestMobileCode and use the isValidEmail and
 * isValidMobile checks. Both request methods post to the server check paths, hand the reply to
 * callbacks that also receive this activity, and keep the task in activeTask.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThirdPartyRegisterActivity extends BaseActivity {

	private TextView titleView = null;

	EditText nameInput = null;
	EditText emailInput = null;
	Button submitButton = null;
	/**
	 * Filled from the NICKNAME extra in onCreate; it becomes null when the extra is missing, which
	 * initViews handles.
	 */
	String nickname = "";
	String placeholder = "";
	private ImageButton backButton = null;

	/**
	 * Filled from the THIRDTYPE extra, defaulting to 0 when absent; thirdPartyUid comes from the
	 * THIRDUID extra.
	 */
	int thirdPartyType = 0;
	String thirdPartyUid = "";

	ReadDataTask activeTask;
	private LinearLayout topLayout = null;
	private RelativeLayout bottomLayout = null;
	private View dividerView = null;

	/**
	 * 主题化
	 */
	private void applyTheme() {

		topLayout = (LinearLayout) findViewById(R.id.layoutThirdPartyTop);
		topLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		bottomLayout = (RelativeLayout) findViewById(R.id.layoutThirdPartyBottom);
		bottomLayout.setBackgroundColor(ThemeConfig.barColor);
		dividerView = findViewById(R.id.lineHead);
		dividerView.setBackgroundColor(ThemeConfig.lineColor);

		titleView.setTextColor(ThemeConfig.titleTextColor);
		titleView.setTextSize(ThemeConfig.textSize + 5);
		if (ThemeConfig.dayMode) {
			backButton.setBackgroundResource(R.drawable.back_button_bg);
		} else {
			backButton.setBackgroundResource(R.drawable.back_button_bg_night);
		}
		TextView tvWarning = (TextView) findViewById(R.id.tvFour);
		tvWarning.setTextColor(ThemeConfig.textColor);
		tvWarning.setTextSize(ThemeConfig.textSize);
		TextView tvThirdParty = (TextView) findViewById(R.id.tvThree);
		tvThirdParty.setTextColor(ThemeConfig.textColor);
		tvThirdParty.setTextSize(ThemeConfig.textSize);
		nameInput.setTextColor(ThemeConfig.textColor);
		nameInput.setTextSize(ThemeConfig.textSize);

		emailInput.setTextColor(ThemeConfig.textColor);
		emailInput.setTextSize(ThemeConfig.textSize);

		submitButton.setTextSize(ThemeConfig.textSize + 5);
	}

	/**
	 * Posts the address as "email" to the check-email path with EmailCheckCallback, passing true
	 * as the last ReadDataTask argument.
	 */
	final void requestEmailCode(String email) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));

		EmailCheckCallback callBack = new EmailCheckCallback(this);
		String baseAddress = AppConfig.serverAddress + AppConfig.checkEmailPath;
		activeTask = new ReadDataTask(getBaseContext(), baseAddress,
				nameValuePairs, callBack, true);
		activeTask.execute("");
	}

	/**
	 * Follows the same flow for a number, posted as "mobile" to the check-mobile path with
	 * MobileCheckCallback.
	 */
	final void requestMobileCode(String mobile) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));

		MobileCheckCallback callBack = new MobileCheckCallback(this);
		String baseAddress = AppConfig.serverAddress + AppConfig.checkMobilePath;
		activeTask = new ReadDataTask(getBaseContext(), baseAddress,
				nameValuePairs, callBack, true);
		activeTask.execute("");
	}

	public void initViews() {
		submitButton = (Button) findViewById(R.id.btnSubmit);
		emailInput = (EditText) findViewById(R.id.inputThirdPartyEmail);
		nameInput = (EditText) findViewById(R.id.inputName);
		backButton = (ImageButton) findViewById(R.id.btnBack);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.title_activity_tp));

		// A null or empty nickname puts a fallback message into the name field as real text, not
		// as a hint, so it becomes the field's value until the user edits it.
		if (nickname != null && nickname.length() > 0) {
			nameInput.setText(nickname);
		} else {
			nameInput.setText("获取第三方用户名失败");
		}
		/**
		 * 返回按钮
		 */
		backButton.setOnClickListener(new ThirdPartyBackClickListener(this));

		submitButton.setOnClickListener(new ThirdPartySubmitClickListener(this));
	}

	/**
	 * Uses the same 11-digit rule as RegeisterActivity.isValidMobile: prefix 13, 15 (without 154),
	 * 17 or 18.
	 */
	public boolean isValidMobile(String mobile) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * Uses the same pattern as RegeisterActivity.isValidEmail, and also throws
	 * NullPointerException on null.
	 */
	public boolean isValidEmail(String email) {
		Pattern p = Pattern
				.compile(
						"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_party_register_activity);

		Intent intent = getIntent();
		// The extras are read before initViews because initViews uses nickname to prefill the name
		// field.
		nickname = intent.getStringExtra("NICKNAME");
		thirdPartyType = intent.getIntExtra("THIRDTYPE", 0);
		thirdPartyUid = intent.getStringExtra("THIRDUID");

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
