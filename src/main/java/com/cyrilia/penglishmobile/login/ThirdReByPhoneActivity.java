/*
 * Registers a third-party account under a phone number, with SMS verification. onCreate reads the
 * phone number, nickname, third-party type and uid from the intent, binds the views and listeners,
 * calls requestVerifyCode at once, then applies the theme. requestVerifyCode makes a six-digit
 * code and keeps it in verifyCode; if the number passes isValidPhone, it sends the code by SMS and
 * starts a CodeCountDownTimer. The SMS, registration and activation requests each post a form
 * through a new ReadDataTask with their own callback, and every request overwrites the task field.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThirdReByPhoneActivity extends BaseActivity {

	private String className = ThirdReByPhoneActivity.class.getName();
	private TextView titleView = null;
	TextView getCodeButton = null;
	EditText phoneEdit = null;
	EditText codeEdit = null;
	EditText passwordEdit = null;
	String placeholder = "";
	String password = "";
	String spare = "";
	Button submitButton = null;
	/**
	 * Each requestVerifyCode call replaces this, so it always holds the newest generated code.
	 */
	String verifyCode = "";
	/**
	 * Taken from the "PHONENUM" extra; it is both the SMS target and the login name and phone in
	 * the registration request.
	 */
	String phone = "";

	private ImageButton backButton = null;
	private int thirdType = 0;
	private String thirdUid = "";
	private String nickname = "";

	private RelativeLayout headerLayout = null;
	private RelativeLayout contentLayout = null;
	private View footerView = null;

	ReadDataTask task;

	/**
	 * Unlike the email flow's request, this one uses the phone number as login name and phone,
	 * sets no email or device id, and uses ID validation "1"; user type "1" and 16 valid days are
	 * the same.
	 */
	private String buildRegisterRequest(String loginName, String passwduser,
			String usernick, String thdType, String thirduid) {

		UserBean user = new UserBean();
		user.setLoginName(loginName);
		user.setPhone(loginName);
		user.setPasswd(passwduser);
		user.setThirdType(thdType);
		user.setUserName(usernick);
		user.setThirdUid(thirduid);
		user.setUserType(String.valueOf(1));
		user.setValidDays(16);
		user.setRegHost(getLocalIp());
		user.setIdValidation("1");
		String json = GsonUtils.toJson(user);

		return json;
	}

	/**
	 * The title and submit button get fontSize + 5 and the other fields get fontSize; every view
	 * touched here must already be bound by initViews.
	 */
	private void applyTheme() {
		int typeFontSize = ThemeConfig.fontSize;

		headerLayout = (RelativeLayout) findViewById(R.id.layout_header_common);
		headerLayout.setBackgroundColor(ThemeConfig.headerBackgroundColor);

		contentLayout = (RelativeLayout) findViewById(R.id.layout_third_re_by_phone);
		contentLayout.setBackgroundColor(ThemeConfig.contentBackgroundColor);

		footerView = findViewById(R.id.layout_footer_common);
		footerView.setBackgroundColor(ThemeConfig.footerBackgroundColor);

		titleView.setTextColor(ThemeConfig.titleTextColor);
		titleView.setTextSize(typeFontSize + 5);

		if (ThemeConfig.dayMode) {
			backButton.setBackgroundResource(R.drawable.img_back_sidebar_px320);
		} else {
			backButton
					.setBackgroundResource(R.drawable.img_back_sidebar_night_px320);
		}

		TextView textPhone = (TextView) findViewById(R.id.textPhone);
		textPhone.setTextColor(ThemeConfig.textColor);
		textPhone.setTextSize(typeFontSize);

		TextView textPre = (TextView) findViewById(R.id.textPre);
		textPre.setTextColor(ThemeConfig.textColor);
		textPre.setTextSize(typeFontSize);

		TextView textSpare = (TextView) findViewById(R.id.textSpare);
		textSpare.setTextColor(ThemeConfig.textColor);
		textSpare.setTextSize(typeFontSize);

		passwordEdit.setTextColor(ThemeConfig.textColor);
		passwordEdit.setTextSize(typeFontSize);
		codeEdit.setTextColor(ThemeConfig.textColor);
		codeEdit.setTextSize(typeFontSize);
		phoneEdit.setTextSize(typeFontSize);
		getCodeButton.setTextSize(typeFontSize);
		submitButton.setTextSize(typeFontSize + 5);
	}

	/**
	 * Posts the number and the text as "mobiles" and "msg" to the SMS endpoint, and
	 * SmsSentCallback handles the reply.
	 */
	private void sendSmsMessage(String mobiles, String tmessage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobiles", mobiles));
		params.add(new BasicNameValuePair("msg", tmessage));

		String url = AppConfig.REMOTE_ADDRESS + AppConfig.JSON_URL_SEND_SMS;

		SmsSentCallback smsSentCallback = new SmsSentCallback(this);

		task = new ReadDataTask(getBaseContext(), url, params, smsSentCallback,
				false);
		task.execute("");
	}

	private void initViews() {
		getCodeButton = (TextView) findViewById(R.id.textGetCode);
		titleView = (TextView) findViewById(R.id.textview_header_common_title);
		titleView.setText(getResources().getString(
				R.string.setting_register_pattern_mail));

		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		passwordEdit = (EditText) findViewById(R.id.edit_phone_pwd);
		backButton = (ImageButton) findViewById(R.id.img_btn_header_common_back);
		submitButton = (Button) findViewById(R.id.btn_phone_submit);
		// The get-code control is a TextView acting as a button, with its label set in code.
		getCodeButton.setText("获取验证码");

		backButton.setOnClickListener(new PhoneBackClickListener(this));
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
		submitButton.setOnClickListener(new PhoneSubmitClickListener(this));
	}

	/**
	 * Posts userId, isActivate "true" and the phone number to the member-activation endpoint, and
	 * PhoneActivateCallback handles the reply.
	 */
	final void activatePhone(String userId, String phoneNumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("isActivate", String.valueOf(true)));
		params.add(new BasicNameValuePair("phone", phoneNumber));
		String url = AppConfig.REMOTE_ADDRESS + AppConfig.JSON_URL_UPDATE_MEMBER_ACTIVATE;
		PhoneActivateCallback phoneActivateCallback = new PhoneActivateCallback(
				this);
		task = new ReadDataTask(getBaseContext(), url, params,
				phoneActivateCallback, false);
		task.execute("");
	}

	final void requestVerifyCode() {
		Random myRandom = new SecureRandom();
		// Six-digit code built from two three-digit parts
		int randomNum1 = myRandom.nextInt(900) + 100;
		int randomNum2 = myRandom.nextInt(900) + 100;
		// nextInt(900) + 100 ranges from 100 to 999, so each half is exactly three digits with no
		// leading zero; 123 and 456 give "123456", and every code lies between 100100 and 999999.
		verifyCode = String.valueOf(randomNum1) + String.valueOf(randomNum2);
		String msgContent = "您即将成为示例学堂会员，您的验证码为：" + verifyCode
				+ "。请不要将验证码泄露给其他人。【示例学堂】";
		// verifyCode is replaced even when the number is rejected. A rejected number shows a
		// toast, sends nothing and starts no countdown; a valid one gets the SMS and a timer built
		// with 60000 and 1000.
		if (!isValidPhone(phone)) {
			Toast.makeText(ThirdReByPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
		} else {
			sendSmsMessage(phone, msgContent);
			CodeCountDownTimer countDown = new CodeCountDownTimer(this, 60000,
					1000);
			countDown.start();
		}

	}

	final void registerByPhone() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A missing THIRDUID extra reaches the request as the text "null" through String.valueOf,
		// and the password field is sent as it stands when this runs.
		String userJsonStr = buildRegisterRequest(phone, password, nickname,
				String.valueOf(thirdType), String.valueOf(thirdUid));
		params.add(new BasicNameValuePair("q", userJsonStr));
		String url = AppConfig.REMOTE_ADDRESS + AppConfig.JSON_URL_REGISTER_THIRD;

		PhoneRegisterCallback callback = new PhoneRegisterCallback(this);

		task = new ReadDataTask(getBaseContext(), url, params, callback,
				false);
		task.execute("");
	}

	// Collects the site-local addresses of all interfaces, one per line.
	private String getLocalIp() {
		StringBuilder ips = new StringBuilder();
		try {
			Enumeration<NetworkInterface> e = NetworkInterface
					.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface ni = e.nextElement();
				Enumeration<InetAddress> ee = ni.getInetAddresses();
				while (ee.hasMoreElements()) {
					InetAddress ia = ee.nextElement();
					if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
						if (ia.isSiteLocalAddress()) {
							ips.append(ia.getHostAddress().toString() + "\n");
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ips.toString();
	}

	// Mobile numbers starting with 13, 15 (except 154), 17 or 18, eleven digits
	public boolean isValidPhone(String phone) {
		// matches() requires the whole string, and the comma in [^4,\D] is simply another excluded
		// character; so 15912345678 passes, while 15412345678 and any ten- or twelve-digit number
		// fail.
		String pattern = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_re_by_phone);
		Intent intent = this.getIntent();
		phone = intent.getStringExtra("PHONENUM");

		nickname = intent.getStringExtra("NICKNAME");
		thirdType = intent.getIntExtra("THIRDTYPE", 0);
		thirdUid = intent.getStringExtra("THIRDUID");

		// initViews binds the views that applyTheme uses; because requestVerifyCode runs here, the
		// first SMS goes out to the PHONENUM number as soon as the screen is created.
		initViews();
		requestVerifyCode();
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
