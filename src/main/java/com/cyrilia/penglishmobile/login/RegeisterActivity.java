/*
 * Runs the account sign-up screen. onCreate inflates the layout, then initViews finds the views,
 * bindListeners attaches one listener object per control, and applyTheme colours them; this order
 * matters because each step uses fields the previous one filled. Each listener and callback gets
 * this activity and can reach its package-visible fields and methods. requestMobileCheck and
 * requestEmailCheck ask the server about a number or address, sendSmsCode makes and sends a code,
 * and submitRegistration posts the final user record. Every network call runs through a
 * ReadDataTask stored in activeTask, so only the latest request is referenced.
 */
package com.cyrilia.penglishmobile.login;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegeisterActivity extends BaseActivity {

	private TextView titleView;
	private ImageButton backButton;
	RelativeLayout headerLayout;
	LinearLayout formLayout;

	Button mobileTabButton;
	Button emailTabButton;

	/**
	 * 邮箱/手机注册
	 */
	String loginName;
	EditText nameInput;
	String passwordValue;
	String repeatPasswordValue;
	EditText passwordInput;
	EditText repeatPasswordInput;

	Button submitButton;
	/**
	 * Holds the most recently started request; requestMobileCheck, requestEmailCheck,
	 * sendSmsMessage and submitRegistration each replace it with a new task.
	 */
	ReadDataTask activeTask = null;
	TextView loginLink;
	String mobileNumber;
	EditText mobileInput;
	/**
	 * Starts empty and is overwritten with a new six-digit code on every sendSmsCode call.
	 */
	String verifyCode = "";
	String statusMessage = null;

	private Button nextButton;
	EditText emailInput;

	private String smsMessage = null;
	private SmsCountdownTimer countdownTimer;

	boolean verificationSent = false;

	/*
	 * 主题化
	 */
	private RelativeLayout topBarLayout = null;
	private RelativeLayout bottomLayout = null;

	/**
	 * Must run after initViews, because it dereferences headerLayout, formLayout, titleView and
	 * the input fields that initViews assigns; titles get textSize plus 5, other text plain
	 * textSize.
	 */
	private void applyTheme() {
		topBarLayout = (RelativeLayout) findViewById(R.id.layoutTopBar);
		topBarLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		bottomLayout = (RelativeLayout) findViewById(R.id.layoutBottomBar);
		bottomLayout.setBackgroundColor(ThemeConfig.barColor);

		headerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		formLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		titleView.setTextColor(ThemeConfig.titleTextColor);
		titleView.setTextSize(ThemeConfig.textSize + 5);
		mobileInput.setTextColor(ThemeConfig.textColor);
		mobileInput.setTextSize(ThemeConfig.textSize);
		emailInput.setTextColor(ThemeConfig.textColor);
		emailInput.setTextSize(ThemeConfig.textSize);
		TextView tvOne = (TextView) findViewById(R.id.tvOne);
		tvOne.setTextColor(ThemeConfig.textColor);
		tvOne.setTextSize(ThemeConfig.textSize);
		TextView tvTwo = (TextView) findViewById(R.id.tvTwo);
		tvTwo.setTextColor(ThemeConfig.textColor);
		tvTwo.setTextSize(ThemeConfig.textSize);

		nameInput.setTextColor(ThemeConfig.textColor);
		nameInput.setTextSize(ThemeConfig.textSize);

		passwordInput.setTextColor(ThemeConfig.textColor);
		passwordInput.setTextSize(ThemeConfig.textSize);

		repeatPasswordInput.setTextColor(ThemeConfig.textColor);
		repeatPasswordInput.setTextSize(ThemeConfig.textSize);

		TextView tvThree = (TextView) findViewById(R.id.tvThree);
		tvThree.setTextColor(ThemeConfig.textColor);
		tvThree.setTextSize(ThemeConfig.textSize);
		TextView tvFour = (TextView) findViewById(R.id.tvFour);
		tvFour.setTextColor(ThemeConfig.textColor);
		tvFour.setTextSize(ThemeConfig.textSize);
		TextView tvFive = (TextView) findViewById(R.id.tvFive);
		tvFive.setTextColor(ThemeConfig.textColor);
		tvFive.setTextSize(ThemeConfig.textSize);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		MyApplication.getInstance().addActivity(this);
		// initViews must come first: bindListeners and applyTheme both dereference the view fields
		// it assigns.
		initViews();
		bindListeners();
		applyTheme();
	}

	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.lay_top);
		formLayout = (LinearLayout) findViewById(R.id.layoutRegister);
		backButton = (ImageButton) findViewById(R.id.btnRegisterBack);
		mobileTabButton = (Button) findViewById(R.id.btnMobileRegister);
		emailTabButton = (Button) findViewById(R.id.btnEmailRegister);
		mobileTabButton.setTextSize(ThemeConfig.textSize + 3);
		emailTabButton.setTextSize(ThemeConfig.textSize + 3);
		// The mobile tab starts selected and the email tab does not; in night mode below, the
		// selected tab gets a fixed dark grey text colour while the other keeps the theme text
		// colour.
		mobileTabButton.setSelected(true);
		emailTabButton.setSelected(false);

		nameInput = (EditText) findViewById(R.id.inputLoginName);
		passwordInput = (EditText) findViewById(R.id.inputPassword);
		repeatPasswordInput = (EditText) findViewById(R.id.inputRepeatPassword);

		submitButton = (Button) findViewById(R.id.btnRegister);
		submitButton.setTextSize(ThemeConfig.textSize + 5);

		loginLink = (TextView) findViewById(R.id.loginLink);
		loginLink.setTextSize(ThemeConfig.textSize);

		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setTextSize(ThemeConfig.textSize + 5);
		mobileInput = (EditText) findViewById(R.id.inputMobile);
		emailInput = (EditText) findViewById(R.id.inputEmail);

		titleView = (TextView) findViewById(R.id.tvRegisterTitle);
		titleView.setText("帐号注册");

		if (ThemeConfig.dayMode) {
			backButton.setBackgroundResource(R.drawable.back_button_bg);
		} else {
			backButton.setBackgroundResource(R.drawable.back_button_bg_night);
			mobileTabButton.setTextColor(0xFF333333);
			emailTabButton.setTextColor(ThemeConfig.textColor);
		}

		// INVISIBLE hides the header but keeps its space in the layout, while the form is shown.
		headerLayout.setVisibility(View.INVISIBLE);
		formLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Each listener receives this activity, so its click handling can reach the package-visible
	 * fields and methods here.
	 */
	private void bindListeners() {
		mobileTabButton.setOnClickListener(new MobileTabClickListener(this));

		emailTabButton.setOnClickListener(new EmailTabClickListener(this));

		nextButton.setOnClickListener(new NextClickListener(this));

		loginLink.setOnClickListener(new LoginLinkClickListener(this));

		submitButton.setOnClickListener(new RegisterClickListener(this));

		backButton.setOnClickListener(new RegisterBackClickListener(this));

	}

	/**
	 * Builds the user record from the loginName and passwordValue fields, which must already be
	 * filled before this call, and sends it as a single "q" parameter to the register path, with
	 * RegisterCallback handling the reply. The last ReadDataTask argument is false here, as in
	 * sendSmsMessage, and true in the two check requests.
	 */
	final void submitRegistration() {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", buildRegisterRequest(
				loginName, passwordValue)));

		RegisterCallback callBack = new RegisterCallback(this);
		String baseAddress = AppConfig.serverAddress + AppConfig.registerPath;
		activeTask = new ReadDataTask(getBaseContext(), baseAddress,
				nameValuePairs, callBack, false);
		activeTask.execute("");
	}

	/**
	 * 创建新用户
	 */
	private String buildRegisterRequest(String loginName, String password) {
		// The TelephonyManager device id is stored as the user's current device.
		String phoneIMEI = ((TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// Every registration carries fixed values: user type "1", 16 valid days and id validation
		// "0", while regHost gets the lines from getLocalIpAddress and the whole bean is turned
		// into JSON by GsonUtils.
		UserBean user = new UserBean();
		user.setLoginName(loginName);
		user.setPasswd(password);
		// The same loginName fills both the login name and the email field, whichever tab supplied
		// it.
		user.setEmail(loginName);
		user.setUserType((new Integer(1)).toString());
		user.setCurrentDev(phoneIMEI);
		user.setValidDays(16);
		user.setRegHost(getLocalIpAddress());
		user.setIdValidation("0");
		return GsonUtils.toJson(user);
	}

	/**
	 * 获取本机局域网IP地址，每行一个
	 */
	private String getLocalIpAddress() {
		// Collects every address that is site-local and neither loopback nor link-local, each
		// followed by a newline, so two matching addresses come back as two lines and a device
		// with none yields an empty string.
		StringBuilder IFCONFIG = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> rEnumeration = NetworkInterface
					.getNetworkInterfaces(); rEnumeration.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) rEnumeration
						.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()
							&& inetAddress.isSiteLocalAddress()) {
						IFCONFIG.append(inetAddress.getHostAddress().toString()
								+ "\n");
					}
				}
			}
		} catch (Exception ex) {
			// A failure while walking the interfaces is only printed, and the addresses gathered
			// up to that point are still returned.
			ex.printStackTrace();
		}
		return IFCONFIG.toString();
	}

	/**
	 * Posts the number as "mobile" to the check-mobile path, and RegisterMobileCheckCallback
	 * handles the reply.
	 */
	final void requestMobileCheck(String mobile) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));

		RegisterMobileCheckCallback callBack = new RegisterMobileCheckCallback(this);
		String baseAddress = AppConfig.serverAddress + AppConfig.checkMobilePath;
		activeTask = new ReadDataTask(getBaseContext(), baseAddress,
				nameValuePairs, callBack, true);
		activeTask.execute("");
	}

	final void sendSmsCode() {

		SecureRandom random = new SecureRandom();
		// nextInt(899) yields 0 to 898, so each half is 100 to 998 and always three digits; halves
		// 123 and 456 give the code "123456".
		int preFix = random.nextInt(899) + 100;
		int sufFix = random.nextInt(899) + 100;

		// The code is stored before the number is validated, so each call replaces the previous
		// code even when the number is then rejected.
		this.verifyCode = String.valueOf(preFix) + String.valueOf(sufFix);

		smsMessage = (new StringBuilder(
				"您即将成为示例学堂会员，您的验证码为：").append(verifyCode)).append(
				"。请不要将验证码泄露给其他人。【示例学堂】").toString();
		Log.d("RegeisterActivity", "发送验证码方法：-号码：" + mobileNumber);
		// mobileNumber must be set before this call; the message is sent and the countdown started
		// only for a number passing isValidMobile, otherwise a short toast asks for a correct
		// number.
		if (isValidMobile(this.mobileNumber)) {
			sendSmsMessage(mobileNumber, smsMessage);
			int period = 60000;
			int time = 1000;
			// A new SmsCountdownTimer with period 60000 and step 1000 replaces whatever timer
			// countdownTimer held before.
			this.countdownTimer = new SmsCountdownTimer(this, period, time);
			this.countdownTimer.start();
		} else {
			Toast.makeText(RegeisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Follows the same flow as requestMobileCheck, posting the address as "email" to the
	 * check-email path.
	 */
	final void requestEmailCheck(String email) {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));

		RegisterEmailCheckCallback callBack = new RegisterEmailCheckCallback(this);
		String baseAddress = AppConfig.serverAddress + AppConfig.checkEmailPath;
		activeTask = new ReadDataTask(getBaseContext(), baseAddress,
				nameValuePairs, callBack, true);
		activeTask.execute("");
	}

	/**
	 * Posts the target as "mobiles" and the text as "msg" to the send-SMS path, and
	 * SmsSendCallback handles the reply.
	 */
	protected void sendSmsMessage(String mobiles, String msg) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("mobiles", mobiles));
		nameValuePairs.add(new BasicNameValuePair("msg", msg));

		SmsSendCallback callBack = new SmsSendCallback(this);
		String baseAddress = AppConfig.serverAddress + AppConfig.sendSmsPath;
		activeTask = new ReadDataTask(getBaseContext(), baseAddress,
				nameValuePairs, callBack, false);
		activeTask.execute("");
	}

	/**
	 * Accepts a local part of letters, digits, underscore, hyphen or dot, then either a bracketed
	 * three-part numeric prefix or dotted labels, then a final part of 2 to 4 letters or 1 to 3
	 * digits and an optional closing bracket; a five-letter final part fails, and a null argument
	 * makes Pattern.matcher throw NullPointerException.
	 */
	public boolean isValidEmail(String email) {
		Pattern p = Pattern
				.compile(
						"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Accepts exactly 11 digits starting 13, 15, 17 or 18; after 15 the class [^4,\D] allows any
	 * digit but 4, so a number starting 138 passes and one starting 154 or 16 fails.
	 */
	public boolean isValidMobile(String mobile) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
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
