/*
 * Second step of phone-based password recovery: it reads the phone number passed in the "account"
 * extra, makes a six-digit code, sends it by SMS through a server request, and checks the code the
 * user types back. onCreate must set the layout and read the number before initViews runs.
 * initViews finds the views, sends the first SMS and starts the resend timer. applyTheme runs last
 * because it styles views that initViews assigns. expectedCode links sending and checking: each
 * send overwrites it, and the Next button compares the typed text against it before opening
 * FindPasswdByPhoneResetActivity with the same number.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindPasswdByPhoneAuthActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The number the code is sent to and later passed on as "account"; it is null if the starting
	 * intent had no such extra.
	 */
	private String phoneNumber;
	private String enteredCode;
	/**
	 * Set only by sendVerificationCode, and each send overwrites it, so only the most recently
	 * sent code is accepted.
	 */
	private String expectedCode;
	private TextView titleView;
	private TextView phoneView;
	private Button submitButton;
	private EditText verificationCodeInput;
	TextView resendCodeView; // 重新发送验证码
	ReadDataTask sendSmsTask; // 发送短信任务处理对象
	private ImageButton backButton; // 返回按钮

	private ResendCountdownTimer resendTimer;

	private RelativeLayout headerLayout = null; // 头部布局管理器
	private RelativeLayout contentLayout = null; // 内容布局管理器
	private View footerView = null; // 底部背景View对象

	/**
	 * Must run after initViews, because titleView, backButton and verificationCodeInput are only
	 * assigned there and would still be null before it. Sizes are offsets from
	 * ThemeConfig.textSize; for example, the title gets textSize + 5.
	 */
	private void applyTheme() {
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		headerLayout.setBackgroundColor(ThemeConfig.headerBgColor);

		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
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

		TextView textView2 = (TextView) findViewById(R.id.tvPhoneHint);
		textView2.setTextColor(ThemeConfig.textColor);
		textView2.setTextSize(ThemeConfig.textSize);

		verificationCodeInput.setTextColor(ThemeConfig.textColor);
		verificationCodeInput.setTextSize(ThemeConfig.textSize);

	}

	private void initViews() {
		verificationCodeInput = (EditText) findViewById(R.id.etAuthCode); // 输入手机验证码
		submitButton = (Button) findViewById(R.id.btnNext);
		submitButton.setTextSize(ThemeConfig.textSize + 3);
		resendCodeView = (TextView) findViewById(R.id.tvReSend); // 重新发送验证码
		resendCodeView.setTextSize(ThemeConfig.textSize);

		titleView = (TextView) findViewById(R.id.tvTitle);
		backButton = (ImageButton) findViewById(R.id.local_back_imgbtn);
		phoneView = (TextView) findViewById(R.id.tvPhoneNum);

		resendCodeView = (TextView) findViewById(R.id.tvReSend);

		titleView.setText("重置密码");
		phoneView.setText(phoneNumber);
		phoneView.setTextSize(ThemeConfig.textSize);
		submitButton.setOnClickListener(this);
		resendCodeView.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// 生成验证码并通过短信发送
		sendVerificationCode();

		/** 启动重发验证码时间记时器 **/
		resendTimer = new ResendCountdownTimer(this, 60000, 1000);
		resendTimer.start();
	}

	/** 生成验证码，保存并通过短信发送 **/
	private void sendVerificationCode() {
		// Two independent three-digit halves are joined as strings, so the code is always six
		// digits with no leading zero; for example, 123 and 456 give "123456".
		Random rand = new SecureRandom();
		int firstCode = rand.nextInt(899) + 100; // 100~998
		int lastCode = rand.nextInt(899) + 100; // 100~998
		expectedCode = String.valueOf(firstCode) + String.valueOf(lastCode);

		String smsContent = "您好，您正在重置密码，验证码为：" + expectedCode
				+ "。请不要将验证码泄露给其他人。【样例平台】";
		// expectedCode is already stored before the request goes out, so checking input never
		// waits on the SMS reply.
		sendSms(phoneNumber, smsContent);

	}

	/** 发送短信功能封装 **/
	protected void sendSms(String mobiles, String msg) {

		// The server request carries two form fields, "mobiles" for the recipient and "msg" for
		// the text, filled from the arguments as given.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobiles", mobiles));
		params.add(new BasicNameValuePair("msg", msg));

		// 提交发送短信请求
		String url = AppConfig.serverUrl + AppConfig.sendSmsPath;
		SendSmsCallback pcb = new SendSmsCallback(
				FindPasswdByPhoneAuthActivity.this);
		// Each call replaces sendSmsTask with a new task whose reply is handled by a
		// SendSmsCallback bound to this activity.
		sendSmsTask = new ReadDataTask(getBaseContext(), url, params, pcb,
				false);
		sendSmsTask.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			// Trimmed so that stray spaces around the typed code don't cause a mismatch; an empty
			// field can never equal the six-digit code.
			enteredCode = verificationCodeInput.getText().toString().trim();
			if (enteredCode.equals(expectedCode)) {
				Intent intent = new Intent(this,
						FindPasswdByPhoneResetActivity.class);
				intent.putExtra("account", phoneNumber);
				startActivity(intent);
				// Finishing here keeps this screen out of the back stack, so Back on the reset
				// screen does not return to code entry.
				finish();
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tvReSend:
			// A resend makes a fresh code, so a code from an earlier SMS is rejected afterwards; a
			// new timer is then started with the same 60000 and 1000 arguments as in initViews.
			sendVerificationCode();
			resendTimer = new ResendCountdownTimer(this, 60000, 1000);
			resendTimer.start();
			break;
		case R.id.local_back_imgbtn:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_getcode);
		MyApplication.getInstance().addActivity(this);
		// 获取电话号码
		phoneNumber = getIntent().getStringExtra("account");
		Log.e("FindPasswdByPhoneAuthActivity", "phoneNum:" + phoneNumber);
		// Order matters: initViews shows phoneNumber and sends the first SMS to it, and applyTheme
		// needs the views that initViews looks up.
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
