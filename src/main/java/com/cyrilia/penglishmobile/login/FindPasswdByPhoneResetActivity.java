/*
 * Last step of phone-based password recovery: it takes the number verified on the code screen from
 * the "account" extra and shows fields for a new password and its confirmation. onCreate looks up
 * the views, hands this activity to ConfirmClickListener and BackClickListener, and then applies
 * the theme colours and sizes. updatePassword and checkPhone each build a one-field form request
 * to an AppConfig server path. Each runs that request in a ReadDataTask whose reply goes to
 * ResetPasswordCallback or CheckPhoneCallback. Both store their task in the shared requestTask
 * field, so a later call replaces the reference to the earlier one.
 */
package com.cyrilia.penglishmobile.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindPasswdByPhoneResetActivity extends BaseActivity {

	EditText newPasswordInput, confirmPasswordInput;

	private Button submitButton;

	/**
	 * Read in onCreate from the same "account" extra the code screen sends; it is null if the
	 * extra is missing.
	 */
	String account; // 要恢复密码的账户

	ReadDataTask requestTask;

	String pendingValue = null;

	private ImageButton backButton;
	private TextView titleView;

	private RelativeLayout headerLayout = null; // 头部布局管理器
	private RelativeLayout contentLayout = null; // 内容布局管理器
	private View footerView = null; // 底部背景View对象

	/**
	 * Relies on initViews having assigned titleView, backButton and both password fields; it looks
	 * up the layouts and hint labels itself.
	 */
	private void applyTheme() {
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		headerLayout.setBackgroundColor(ThemeConfig.headerBgColor);

		contentLayout = (RelativeLayout) findViewById(R.id.resetContentLayout);
		contentLayout.setBackgroundColor(ThemeConfig.contentBgColor);

		footerView = findViewById(R.id.footerView);
		footerView.setBackgroundColor(ThemeConfig.footerBgColor);

		titleView.setTextColor(ThemeConfig.titleTextColor);
		titleView.setTextSize(ThemeConfig.textSize + 5);

		if (ThemeConfig.isDayMode) {
			backButton.setBackgroundResource(R.drawable.common_back);
		} else {
			backButton.setBackgroundResource(R.drawable.common_back_night);
		}

		TextView textView1 = (TextView) findViewById(R.id.tvhint1);
		textView1.setTextColor(ThemeConfig.textColor);
		textView1.setTextSize(ThemeConfig.textSize);

		TextView textView2 = (TextView) findViewById(R.id.tvhint2);
		textView2.setTextColor(ThemeConfig.textColor);
		textView2.setTextSize(ThemeConfig.textSize);

		newPasswordInput.setTextColor(ThemeConfig.textColor);
		confirmPasswordInput.setTextColor(ThemeConfig.textColor);

		newPasswordInput.setTextSize(ThemeConfig.textSize);
		confirmPasswordInput.setTextSize(ThemeConfig.textSize);

	}

	/**
	 * Only finds views and sets the title; click listeners are attached afterwards in onCreate.
	 */
	private void initViews() {
		newPasswordInput = (EditText) findViewById(R.id.newPasswordInput);
		confirmPasswordInput = (EditText) findViewById(R.id.confirmPasswordInput);
		submitButton = (Button) findViewById(R.id.restore_pswd_confirm_btn);
		submitButton.setTextSize(ThemeConfig.textSize + 5);

		backButton = (ImageButton) findViewById(R.id.local_back_imgbtn);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("重置密码");

	}

	/**
	 * Sends only the password, under the field name "q"; the account is not part of this request.
	 */
	protected void updatePassword(String password) {
		Log.i("FindPasswdByPhoneResetActivity", "-----onUpdatePswdTask()----");

		// 组装参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", password));

		// 提交修改密码请求
		String url = AppConfig.serverUrl + AppConfig.updatePasswordPath;

		// The callback receives this activity so that the server reply can be handled against this
		// screen.
		ResetPasswordCallback pcb = new ResetPasswordCallback(this);
		requestTask = new ReadDataTask(getBaseContext(), url, params, pcb,
				false);
		requestTask.execute("");
	}

	/**
	 * Same request shape as updatePassword, but with the field "phone", the checkPhonePath URL and
	 * the final ReadDataTask flag set to true instead of false.
	 */
	protected void checkPhone(String phone) {
		// 组装参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));

		// 提交手机号请求
		String url = AppConfig.serverUrl + AppConfig.checkPhonePath;

		CheckPhoneCallback pcb = new CheckPhoneCallback(this);
		requestTask = new ReadDataTask(getBaseContext(), url, params, pcb, true);
		requestTask.execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_resetpwd);
		MyApplication.getInstance().addActivity(this);

		// 获取账户
		account = this.getIntent().getStringExtra("account");
		Log.i("FindPasswdByPhoneResetActivity", "phoneNum:" + account);

		// Listeners are attached after initViews because submitButton and backButton are null
		// until it runs.
		initViews();

		submitButton.setOnClickListener(new ConfirmClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		// Theme comes last, since it styles the views that initViews assigned.
		applyTheme();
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
