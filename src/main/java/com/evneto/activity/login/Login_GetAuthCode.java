package com.evneto.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.ReadDataTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * function: 注册，获取短信验证码
 */
public class Login_GetAuthCode extends BaseActivity {
	private String TAG = "Login_RegeisterAuthCode";
	private ImageButton left_image;
	private TextView title;
	private Button right_btn;

	/**
	 * Holds the target phone number, or an email address when isEmail is set. It is used to send
	 * the code, is shown masked in mTvInfo, and is passed on to the next screen.
	 */
	private String mRegeisterPhone; 
	/**
	 * Holds the six-digit code that sendAuthNumber generates here. The submit button compares the
	 * typed text against it, and each resend replaces it, so an earlier code stops matching.
	 */
	private String mStrAuthCode;
	private TextView mTvInfo;
	private EditText mEtAuthCode;
	private Button mBtnSubmitCode;
	/**
	 * Counts the seconds left before a resend is allowed. The timer thread decrements it, and the
	 * handler reads it to refresh right_btn's label.
	 */
	private int mTimeCnt = 0;
	/**
	 * Besides 1 and 2, the value 3 routes to Login_ThirdByPhone with the third-party extras. Any
	 * other value makes sendAuthNumber only show a busy toast.
	 */
	private int mRegeisterType = 1;// 1表示注册，2表示忘记密码
	/**
	 * Holds the request currently in flight. Both callbacks cancel it and clear this field when a
	 * result arrives.
	 */
	private ReadDataTask mReadDataTask = null;
	private String sendAuthNum;
	private String mNickName = "";
	/**
	 * This value is only forwarded to the next screen when mRegeisterType is 3.
	 */
	private int thirdType = 0;
	private String thirdUid = "";
	private boolean isEmail;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getauthcode);
		addActivity(Login_GetAuthCode.this);

		mRegeisterPhone = getIntent().getStringExtra("regeisterPhone");
		mRegeisterType = getIntent().getIntExtra("regeisterType", 1);
		mNickName = getIntent().getStringExtra("NICKNAME");
		thirdType = getIntent().getIntExtra("THIRDTYPE", 0);
		thirdUid = getIntent().getStringExtra("THIRDUID");
		
		isEmail = getIntent().getBooleanExtra("isEmail", false);

		// The views must be bound before sendAuthNumber runs, because its countdown writes to
		// right_btn straight away.
		onInitTopBar();
		onInitControl();
		sendAuthNumber();		
	}

	private void onInitTopBar() {

		title = (TextView) findViewById(R.id.title);
		if (mRegeisterType == 1) {
			title.setText("注册");
		} else if (mRegeisterType == 2) {
			title.setText("找回密码");
		}

		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_btn = (Button) findViewById(R.id.right_btn1);
		right_btn.setBackgroundColor(Color.TRANSPARENT);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_btn.setOnClickListener(onClick);

	}

	private void onInitControl() {
		String info = "验证码正在发送中 ...";
		if (isEmail) {
			// The mask keeps the first three characters and everything from index 7 onward. For
			// example, "12345678901" becomes "123****8901".
			info = "验证码已发送至您的邮箱" + mRegeisterPhone.substring(0, 3)+"****"+mRegeisterPhone.substring(7);
		}
		mTvInfo = (TextView) findViewById(R.id.mTvInfo);
		mTvInfo.setText(info);

		mEtAuthCode = (EditText) findViewById(R.id.mEtAuthCode);
		if (isEmail) {
			mEtAuthCode.setHint("请输入邮箱中的验证码");
		}else {
			mEtAuthCode.setHint("请输入短信中的验证码");
		}

		mBtnSubmitCode = (Button) findViewById(R.id.mBtnSubmitCode);
		mBtnSubmitCode.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mBtnSubmitCode:
				String code = mEtAuthCode.getText().toString();
				// The check is an exact string match, so leading or trailing spaces make the entry
				// fail.
				if (code != null && code.equals(mStrAuthCode)) {
					if (mRegeisterType == 1) {
						Intent in = new Intent(Login_GetAuthCode.this,
								Login_RegeisterSetPwd.class);
						in.putExtra("regeisterPhone", mRegeisterPhone);
						in.putExtra("isEmail", isEmail);
						startActivity(in);
						// Finishing here removes this screen, so pressing back from the next
						// screen skips the code entry.
						finish();
					} else if (mRegeisterType == 2) {
						Intent in = new Intent(Login_GetAuthCode.this,
								Login_FindByPhone.class);
						in.putExtra("regeisterPhone", mRegeisterPhone);
						startActivity(in);
						finish();
					} else if (mRegeisterType == 3) {
						Intent in = new Intent(Login_GetAuthCode.this,
								Login_ThirdByPhone.class);
						in.putExtra("regeisterPhone", mRegeisterPhone);
						in.putExtra("NICKNAME", mNickName);
						in.putExtra("THIRDTYPE", thirdType);
						in.putExtra("THIRDUID", thirdUid);
						startActivity(in);
						finish();
					}

				} else {
					Toast.makeText(Login_GetAuthCode.this, "验证码不正确，请重新输入！",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.right_btn1:// 重新获取验证码
				// right_btn is not clickable while the countdown runs, so a resend can only start
				// after the previous 60 seconds have ended.
				sendAuthNumber();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This is called only from the send callbacks, so the masked target replaces the "sending"
	 * text once the server reply passes their checks. The fallback lookup covers the case where
	 * mTvInfo is not yet bound.
	 */
	private void updateInfo() {
		String info;
		if (isEmail) {
			info = "验证码已发送至您的邮箱" + mRegeisterPhone.substring(0, 3)+"****"+mRegeisterPhone.substring(7);
		}else {
			info = "验证码已发送至您的手机 " + mRegeisterPhone.substring(0, 3)+"****"+mRegeisterPhone.substring(7);
		}
		if (mTvInfo != null) {
			mTvInfo.setText(info);
		}else{
			mTvInfo = (TextView) findViewById(R.id.mTvInfo);
			mTvInfo.setText(info);
		}
	}
	
	private void sendAuthNumber() {
		Random rand = new SecureRandom();
		// nextInt(899) returns 0 to 898, so each half is 100 to 998. For example, halves of 123
		// and 456 concatenate to "123456", which always gives six digits.
		int randNum = rand.nextInt(899)+100;
		int randNum2 = rand.nextInt(899)+100;
		
		String randStr = String.valueOf(randNum);
		String randStr2 = String.valueOf(randNum2);
		mStrAuthCode = randStr+randStr2;

		// Email delivery is only used for types 1 and 3. Type 2 always goes by SMS, even when
		// isEmail is set.
		if (mRegeisterType == 1 || mRegeisterType == 3) {
			sendAuthNum = "您即将成为学研社会员，您的验证码为：" + mStrAuthCode
					+ "。请不要将验证码泄露给其他人。【学研社】";

			if (isEmail) {
				try {
					sendAuthEmail(mRegeisterPhone, sendAuthNum);
				} catch (Exception e) {
				}
			}else {
				onSendMobileMes(mRegeisterPhone,sendAuthNum);
			}
			// The countdown starts as soon as the request is queued, whether or not the send later
			// succeeds.
			time(60);		
			
		} else if (mRegeisterType == 2) {
			sendAuthNum = "您好，您正在重置密码，验证码为："
					+ mStrAuthCode + "。请不要将验证码泄露给其他人。【学研社】";
			onSendMobileMes(mRegeisterPhone, sendAuthNum);
			time(60);	
		} else {
			Toast.makeText(Login_GetAuthCode.this,
					"短信服务繁忙，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * This sets the label and disables right_btn on the calling thread. A background thread then
	 * ticks once per second and reports to the handler, because only the handler touches the views
	 * afterward.
	 */
	private void time(int seltime) {
		// 子线程实现计时
		mTimeCnt = seltime;
		right_btn.setText("获取中(" + mTimeCnt + "s)");
		right_btn.setTextColor(0xFF1b8094);
		right_btn.setClickable(false);

		Runnable run = new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
						// The tick that reaches zero still sends message 10, so the label briefly
						// shows 0s before message 20 restores the resend text and makes the button
						// clickable again.
						mTimeCnt--;
						handler.sendEmptyMessage(10);
						if (mTimeCnt <= 0) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(20);
			}
		};

		Thread thread = new Thread(run);
		thread.start();
	}

	/**
	 * This handler is created with the activity, so its messages run on the main thread. It is the
	 * only path by which the timer thread's progress reaches the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				right_btn.setText("获取中(" + mTimeCnt + "s)");
				break;
			case 20:
				right_btn.setText(R.string.regeister_reGetCode);
				right_btn.setTextColor(getResources().getColor(R.color.white));
				right_btn.setClickable(true);
				break;
				
			// Message 30 restarts a full 60-second countdown.
			case 30:
				time(60);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送手机验证码
	 * 
	 * @param phonNum
	 */
	protected void onSendMobileMes(String phonNum, String message) {
		// The number and message text are posted as the form fields "mobiles" and "msg", and the
		// reply is delivered to AuthMesCallBack.
		List<NameValuePair> mValusList = new ArrayList<NameValuePair>();
		mValusList.add(new BasicNameValuePair("mobiles", phonNum));     		
		mValusList.add(new BasicNameValuePair("msg", message));
		String urlString = BeiKaoConstants.LANURL + BeiKaoConstants.sendMobileMsg ;
		ReadDataTask.ReadDataCallBack jsonCallback = new AuthMesCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), urlString, mValusList,
				jsonCallback, false);
		mReadDataTask.execute("");      
	}

	private class AuthMesCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String string) {
			// The finished task is released so the field no longer refers to it before any later
			// send replaces it.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Any reply other than these three error markers counts as sent, since the body is not
			// inspected further. An error reply shows nothing and leaves the text as "sending".
			if (!string.equals("netError")
					&& !string.contentEquals("errorSystem")
					&& !string.contentEquals("errorException")) {
				updateInfo();
				Toast.makeText(Login_GetAuthCode.this, "验证码已发送",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The code parameter here carries the full message built by sendAuthNumber, which is sent as
	 * the mail body under a fixed subject.
	 */
	private void sendAuthEmail(String emailAdress,String code) throws Exception{
		String emailFormate = code;		
		List<NameValuePair> mValusList = new ArrayList<NameValuePair>();	 	 
		mValusList.add(new BasicNameValuePair("toMail", emailAdress));	  
		mValusList.add(new BasicNameValuePair("subject", "学研社--注册"));
		mValusList.add(new BasicNameValuePair("content", emailFormate));
		String urlString = BeiKaoConstants.LANURL + "/sso/sendEmail" ;
		ReadDataTask.ReadDataCallBack jsonCallback = new MailSendCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), urlString, mValusList,
				jsonCallback, false);
		mReadDataTask.execute("");     
	}
	
	/**
	 * 发送邮件的回调函数
	 */
	private class MailSendCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String string) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (!string.equals("netError")
					&& !string.contentEquals("errorSystem")
					&& !string.contentEquals("errorException")) {
				// Unlike the SMS path, success here also requires the reply to contain "true".
				// Otherwise a failure toast is shown, and error markers produce no toast at all.
				if (string.contains("true")) {
					updateInfo();
					Toast.makeText(Login_GetAuthCode.this, "验证码已发送",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(Login_GetAuthCode.this, "验证码发送失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
