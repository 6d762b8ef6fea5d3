/*
 * Runs phone-number registration. Pressing get-code captures the trimmed phone into a field,
 * validates it and posts it to the SMS-code endpoint. sendVerificationCode makes a six-digit code
 * locally, texts it through the send-SMS endpoint and starts a 60-second countdown on the button.
 * Pressing register checks the typed code against the stored one, then the phone, password and
 * agreement box, and posts the user as JSON to the register endpoint. Activation, login and
 * membership-day requests each build a parameter list for a ReadDataTask with its own callback,
 * and currentTask keeps the latest such task.
 */
package com.evneto.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.AppConfig;
import com.evneto.util.GsonUtils;
import com.evneto.util.NetMethod;
import com.evneto.util.PhoneMethod;
import com.evneto.util.ReadDataTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_RegisterAccount extends BaseActivity implements
		View.OnClickListener {
	Button btnRegister;
	Button btnGetCode;
	EditText etAccount;
	EditText etPassword;
	EditText etCode;
	private CheckBox cbAgree;
	/**
	 * Null until sendVerificationCode runs, so pressing register before any code was made stops at
	 * the first check in onClick.
	 */
	private String verifyCode;// 验证码

	/**
	 * Seconds left on the get-code button; startCountdown sets it before starting the countdown
	 * thread.
	 */
	int countdownSeconds = 0;
	Handler countdownHandler = new CountdownHandler(this);
	/**
	 * Holds the most recent request started by this screen; sendSms does not replace it.
	 */
	ReadDataTask currentTask;
	/**
	 * Captured from the account field only when get-code is pressed, so registration uses that
	 * value even if the field is edited later.
	 */
	String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		addActivity(this);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.name);
		tv.setText("注册");
		ImageButton ibBack = (ImageButton) findViewById(R.id.nextBtn);

		ibBack.setBackgroundResource(0);
		ibBack.setImageResource(R.drawable.toast_sel_bg);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(new RegisterBackListener(this));
	}

	private void initViews() {
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		etCode = (EditText) findViewById(R.id.et_code);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnRegister = (Button) findViewById(R.id.btn_button);
		btnRegister.setBackgroundColor(Color.parseColor("#ace0c0"));
		
		cbAgree = (CheckBox) findViewById(R.id.cb_agree);
		TextView tvAgree = (TextView) findViewById(R.id.tv_agree_protocol);
		tvAgree.setOnClickListener(new AgreementClickListener(this));
		btnGetCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		//输入框监听
		InputWatcher textWacher = new InputWatcher(
				this);
		etAccount.addTextChangedListener(textWacher);
		etPassword.addTextChangedListener(textWacher);
		etCode.addTextChangedListener(textWacher);
	}

	private void onGetCodeClicked(){
		// Only a number accepted by PhoneMethod.isMobileNum reaches requestSmsCode; anything else
		// ends in a format toast.
		if (PhoneMethod.isMobileNum(phone)) {
			if (phone == null || phone.length() <= 0) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!PhoneMethod.isMobileNum(phone)) {
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			requestSmsCode(phone);	
		} else {
			Toast.makeText(this, "您输入手机号格式有误", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Package-visible and not called in this class; sends the account as both login name and
	 * phone, with user type 1 and no current device.
	 */
	final void loginAfterRegister(String userName, String password) {
		UserBean user = new UserBean();
		user.setLoginName(userName);
		user.setPasswd(password);
		user.setUserType("1");
		user.setPhone(userName);
		user.setCurrentDev(null);

		String json = GsonUtils.toJson(user);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike registerAccount, which sends raw JSON, this body is Base64-encoded;
		// Base64.DEFAULT also inserts line breaks into longer output.
		String sendMessage = new String(Base64.encode(json.getBytes(),
				Base64.DEFAULT));
		params.add(new BasicNameValuePair("q", sendMessage));
		String url = AppConfig.serverUrl + AppConfig.loginPath;
		LoginCallback callback = new LoginCallback(this);
		currentTask = new ReadDataTask(this, url, params, callback, true);
		currentTask.execute("");
	}

	/**
	 * The second argument is sent under the phone parameter, alongside the user id and an
	 * activation flag of true.
	 */
	final void activateAccount(String userId, String loginPwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("isActivate", String.valueOf(true)));
		params.add(new BasicNameValuePair("phone", loginPwd));
		String url = AppConfig.serverUrl + AppConfig.activatePath;
		ActivateCallback callback = new ActivateCallback(this);
		currentTask = new ReadDataTask(this, url, params, callback, false);
		currentTask.execute("");
	}

	final void sendVerificationCode() {// 发送验证码
		Random random = new SecureRandom();
		int min = 100;
		int max = 999;
		// nextInt(899) + 100 yields 100 to 998, so two draws such as 457 and 812 concatenate to
		// the six-digit code 457812.
		int temp = random.nextInt(max - min) + min;
		int temp_1 = random.nextInt(max - min) + min;
		verifyCode = String.valueOf(temp) + String.valueOf(temp_1);
		String phoneNumbers = phone;
		String content = "您即将成为晨读英语会员，您的验证码为：" + verifyCode + "。请不要将验证码泄露给"
				+ "其他人。【晨读英语】";
		sendSms(phoneNumbers, content);
		// The countdown starts as soon as the SMS request is queued, without waiting for its
		// result.
		startCountdown(60);
	}

	private void requestSmsCode(String mobile) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));

		// 发送获取验证码请求
		String url = AppConfig.serverUrl + AppConfig.smsCodePath;
		SmsCodeCallback callback = new SmsCodeCallback(this);
		currentTask = new ReadDataTask(getBaseContext(), url,
				params, callback, true);
		currentTask.execute("");
	}

	final void showCodeSentToast() {
		String account = etAccount.getText().toString();
		// Masks the middle four digits, so 13812345678 becomes 138****5678. The untrimmed field
		// text is used, and text shorter than seven characters makes substring throw.
		String msg = "验证码已发送至您的手机 " + account.substring(0,3)+"****"+
				account.substring(7);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void startCountdown(int seconds) {
		countdownSeconds = seconds;
		btnGetCode.setText("获取中(" + countdownSeconds + "s)");
		btnGetCode.setTextColor(Color.parseColor("#cccccc"));
		// The button stays unclickable from here; this method never re-enables it.
		btnGetCode.setClickable(false);
		new Thread(new CountdownRunnable(this)).start();
	}

	protected void sendSms(String mobiles, String msg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobiles", mobiles));
		params.add(new BasicNameValuePair("msg", msg));
		String url = AppConfig.serverUrl + AppConfig.sendSmsPath;
		SendSmsCallback callback = new SendSmsCallback(this);
		new ReadDataTask(getBaseContext(), url,
				params, callback, false).execute("");
	}

	/**
	 * Package-visible and not called in this class; asks for AppConfig.defaultDays days of product
	 * 1 for the given user.
	 */
	void requestMembershipDays(String userId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("productId", "1"));
		params.add(new BasicNameValuePair("days", String
				.valueOf(AppConfig.defaultDays)));
		String url = AppConfig.serverUrl + AppConfig.membershipDaysPath;
		VipDaysCallback callback = new VipDaysCallback(this);
		currentTask = new ReadDataTask(this, url, params,
				callback, true);
		currentTask.execute("");
	}

	private void registerAccount(String account, String password) {
		UserBean user = new UserBean();

		user.setLoginName(account);
		user.setPasswd(password);
		user.setPhone(account);
		user.setUserType("1");
		user.setRegHost(NetMethod.getIP());
		user.setIdValidation("1");
		user.setRegFrom(2);// 手机 2
		user.setDsProductId(1);

		String jsonRegistUser = GsonUtils.toJson(user);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", jsonRegistUser));
		String url = AppConfig.serverUrl + AppConfig.registerPath;
		RegisterCallback callback = new RegisterCallback(this);
		currentTask = new ReadDataTask(this, url, params, callback,
				false);
		currentTask.execute("");
	}

	@Override
	public void onClick(View v) {
		String password;
		switch (v.getId()) {
		case R.id.btn_get_code:
			// Trimmed and stored before validation, so the later checks and registration read the
			// same value.
			phone = etAccount.getText().toString().trim();
			onGetCodeClicked();	
			break;
			
		case R.id.btn_button:
			if (verifyCode == null) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison is exact and untrimmed, so a stray space in the field fails the
			// match.
			if (!verifyCode.equals(etCode.getText().toString())) {
				Toast.makeText(this, "您输入的验证码不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			password = etPassword.getText().toString().trim();
			if (phone == null || phone.length() <= 0) {
				Toast.makeText(this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!PhoneMethod.isMobileNum(phone)) {
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password == null || password.length() <= 0) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only a minimum length of six is tested; no upper limit is applied here.
			if (password.length() < 6) {
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The agreement box is checked last, so field errors are reported before it.
			if (!cbAgree.isChecked()) {
				Toast.makeText(this, "请同意《晨读英语注册协议》", Toast.LENGTH_SHORT).show();
				return;
			}
			registerAccount(phone, password);
			break;
		}
	}
}
