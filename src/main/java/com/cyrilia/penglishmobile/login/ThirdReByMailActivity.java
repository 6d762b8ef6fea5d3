/*
 * Registers a third-party account under an email login. onCreate reads the email, nickname,
 * third-party type and uid from the launching intent. initViews then binds the views and attaches
 * the back and submit listeners, and applyTheme colours and sizes them. registerByMail packs those
 * values and the password field into a UserBean and sends it as JSON in parameter "q" through a
 * ReadDataTask with a MailRegisterCallback. initViews must run before applyTheme, because
 * applyTheme uses the views it assigns.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThirdReByMailActivity extends BaseActivity {
	private static String className = ThirdReByMailActivity.class.getName();
	Button submitButton;
	private ImageButton backButton;
	private TextView titleView;
	EditText passwordEdit;
	EditText passwordConfirmEdit;

	ReadDataTask task;

	/**
	 * These four are filled in onCreate from the "MAIL", "THIRDTYPE", "THIRDUID" and "NICKNAME"
	 * extras, so the initial values last only until then.
	 */
	private String mail = "";
	private int thirdType = 0;
	private String thirdUid = "";
	private String nickname = "";

	/**
	 * registerByMail sends this as the registration password; no method of this class assigns it,
	 * so it holds whatever package-level callers set before that call.
	 */
	String password = "";
	String text = "";

	private RelativeLayout headerLayout = null;
	private RelativeLayout contentLayout = null;
	private View footerView = null;

	/**
	 * The email serves as both email and login name; user type "1", 16 valid days and ID
	 * validation "0" are fixed, and the device id and the newline-joined local addresses are
	 * attached.
	 */
	private String buildRegisterRequest(String loginName, String passwduser,
			String usernick, String thdType, String thirduid) {
		String phoneIMEI = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		UserBean user = new UserBean();
		user.setUserType(String.valueOf(1));
		user.setEmail(loginName);
		user.setLoginName(loginName);
		user.setPasswd(passwduser);
		user.setThirdType(thdType);
		user.setUserName(usernick);
		user.setThirdUid(thirduid);

		user.setCurrentDev(phoneIMEI);
		user.setValidDays(16);
		user.setRegHost(getLocalIp());
		user.setIdValidation("0");
		String json = GsonUtils.toJson(user);

		return json;
	}

	/**
	 * The title and submit button get fontSize + 5 and the other texts get fontSize, so a fontSize
	 * of 14 gives 19 and 14; the day or night back icon follows ThemeConfig.dayMode.
	 */
	private void applyTheme() {
		int typeFontSize = ThemeConfig.fontSize;

		headerLayout = (RelativeLayout) findViewById(R.id.layout_header_common);
		headerLayout.setBackgroundColor(ThemeConfig.headerBackgroundColor);

		contentLayout = (RelativeLayout) findViewById(R.id.layout_third_re_by_mail);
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

		TextView textPre = (TextView) findViewById(R.id.textPre);
		textPre.setTextColor(ThemeConfig.textColor);
		textPre.setTextSize(typeFontSize);

		TextView textSpare = (TextView) findViewById(R.id.textSpare);
		textSpare.setTextColor(ThemeConfig.textColor);
		textSpare.setTextSize(typeFontSize);

		passwordEdit.setTextColor(ThemeConfig.textColor);
		passwordEdit.setTextSize(typeFontSize);
		passwordEdit.setTextColor(ThemeConfig.textColor);
		passwordEdit.setTextSize(typeFontSize);

		passwordConfirmEdit.setTextSize(typeFontSize);

		passwordConfirmEdit.setTextSize(typeFontSize);

		submitButton.setTextSize(typeFontSize + 5);
	}

	/**
	 * The password stored here is read from passwordEdit at call time, not from the password
	 * field; commit writes synchronously and its result is ignored.
	 */
	final void saveUserInfo(String userName) {
		SharedPreferences spPreferences = getSharedPreferences("MyUserInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = spPreferences.edit();
		editor.putBoolean("isSave", true);
		editor.putString("userName", userName);
		editor.putString("userPwd", passwordEdit.getText().toString());
		editor.commit();
	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.btn_bymail_submit);

		backButton = (ImageButton) findViewById(R.id.img_btn_header_common_back);
		titleView = (TextView) findViewById(R.id.textview_header_common_title);
		passwordEdit = (EditText) findViewById(R.id.edit_pwd);
		passwordConfirmEdit = (EditText) findViewById(R.id.edit_pwd_confirm);

		titleView.setText(getResources().getString(
				R.string.setting_register_pattern_mail));
		backButton.setOnClickListener(new MailBackClickListener(this));

		submitButton.setOnClickListener(new MailSubmitClickListener(this));
	}

	/**
	 * thirdUid goes through String.valueOf, so a null uid from a missing extra is sent as the text
	 * "null"; each call replaces task, so the field refers only to the latest request.
	 */
	final void registerByMail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String userJsonStr = buildRegisterRequest(mail, password, nickname,
				String.valueOf(thirdType), String.valueOf(thirdUid));
		params.add(new BasicNameValuePair("q", userJsonStr));
		String url = AppConfig.REMOTE_ADDRESS + AppConfig.JSON_URL_REGISTER_THIRD;

		MailRegisterCallback callback = new MailRegisterCallback(this);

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_re_by_mail);

		Intent intent = this.getIntent();
		// THIRDTYPE falls back to 0 when absent; the string extras are null when absent.
		mail = intent.getStringExtra("MAIL");
		nickname = intent.getStringExtra("NICKNAME");
		thirdType = intent.getIntExtra("THIRDTYPE", 0);
		thirdUid = intent.getStringExtra("THIRDUID");

		initViews();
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
