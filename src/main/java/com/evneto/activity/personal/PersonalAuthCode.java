/*
 * Runs the SMS check used to bind or change the user's phone number. On entry it makes a six-digit
 * code, sends it by text to the number passed in the intent, and starts a 60-second countdown on
 * the resend button. The code the user types is compared with the stored one on the device. On a
 * match, requests run one after another: modifyCallBack starts the activation request, and
 * statusCallBack shows a dialog whose confirmation stores the phone and finishes with result 1053.
 * mReadDataTask is shared by every request, and each callback releases it first.
 */
package com.evneto.activity.personal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.bean.UserIntegradeAction;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.CreditUtil;
import com.evneto.util.GsonUtils;
import com.evneto.util.IUserCredit;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalAuthCode extends BaseActivity {
	private String TAG="PersonalAuthCode";
	private ImageButton left_image;
	private TextView title;
	private Button right_btn;
	private TextView mTvInfo;
	private EditText mEtAuthCode;
	private Button mBtnSubmitCode;

	/**
	 * The code last sent; a resend replaces it, so only the newest code is accepted.
	 */
	private String mStrAuthCode;
	private String sendAuthNum;
	private String mRegeisterPhone;
	/**
	 * Seconds left in the countdown, written by the timer thread and read by the handler.
	 */
	private int mTimeCnt = 0;
	private ReadDataTask mReadDataTask = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_getauthcode);
		addActivity(this);
		mRegeisterPhone = this.getIntent().getStringExtra("regeisterPhone");
		// 1003 means binding a phone and 1004 means changing it; 1003 is the default when the
		// intent has no type.
		type = this.getIntent().getIntExtra("type", 1003);

		onInitTopBar();
		onInitControl();

		// 进入界面，直接发送验证码
		sendAuthNumber();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		if(type==1003){
			title.setText("绑定手机");
		}else if(type==1004){
			title.setText("修改手机");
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
		right_btn.setBackgroundColor(0);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_btn.setOnClickListener(onClick);
	}

	/**
	 * The number must have at least 7 characters; "12345678901" is shown as "123****8901".
	 */
	private void onInitControl() {
		String info = "验证码已发送至您的手机 "
				+ mRegeisterPhone.substring(0, 3) + "****"
				+ mRegeisterPhone.substring(7);
		mTvInfo = (TextView) findViewById(R.id.mTvInfo);
		mTvInfo.setText(info);
		mEtAuthCode = (EditText) findViewById(R.id.mEtAuthCode);
		mBtnSubmitCode = (Button) findViewById(R.id.mBtnSubmitCode);
		mBtnSubmitCode.setOnClickListener(onClick);
	}

	/**
	 * Each call makes a new code, sends it and restarts the countdown.
	 */
	private void sendAuthNumber() {
		// 随机生成6位数字
		Random r = new SecureRandom();
		// Each half lies between 100 and 998, so joining them always gives six digits; for example
		// 123 and 456 give "123456".
		int x = r.nextInt(899) + 100;  // 3位数
		int y = r.nextInt(899) + 100;

		String str1 = String.valueOf(x);
		String str2 = String.valueOf(y);
		mStrAuthCode = str1 + str2;
		Log.d(TAG, "auth code generated");
		sendAuthNum = "您即将成为示例学堂会员，您的验证码为："+mStrAuthCode+"。请不要将验证码泄露给其他人。【示例学堂】";

		// 输入手机号 and 验证码进行发送
		onSendMobileMes(mRegeisterPhone, sendAuthNum);

		time(60);
	}

	/**
	 * Disables the resend button, then a background thread lowers mTimeCnt once a second and posts
	 * to the handler, which updates the view on the main thread.
	 */
	private void time(int start) {
		mTimeCnt = start;
		right_btn.setText("获取中(" + mTimeCnt + "s)");
		right_btn.setTextColor(0xff1b8094);
		right_btn.setClickable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
						mTimeCnt--;
						handler.sendEmptyMessage(10);
						// At zero, message 20 re-enables the button and the thread stops.
						if (mTimeCnt <= 0) {
							handler.sendEmptyMessage(20);
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * What 10, 20 and 30 mean is set only by the sendEmptyMessage calls in this class.
	 */
	private Handler handler = new Handler() {

		@Override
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
			case 30:
				time(60);
				break;
			}
		};

	};

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mBtnSubmitCode:
				String code = mEtAuthCode.getText().toString();
				// The check is purely local: nothing is sent to the server unless the text exactly
				// matches the last generated code.
				if (code == null || !code.equals(mStrAuthCode)) {
					Toast.makeText(PersonalAuthCode.this,
							"验证码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}

				onModifyMobileTask(mRegeisterPhone);

				break;
			case R.id.right_btn1:
				// 输入手机号 and 验证码进行发送
				sendAuthNumber();
				break;
			}
		}
	};





	protected void onSendMobileMes(String phonNum, String message) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("mobiles", phonNum));
		list.add(new BasicNameValuePair("msg", message));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.sendMobileMsg;
		ReadDataTask.ReadDataCallBack jsonCallback = new AuthMesCallBack();
		mReadDataTask = new ReadDataTask(this.getBaseContext(), path, list,
				jsonCallback,false);
		mReadDataTask.execute("");
	}

	private class AuthMesCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// "netError" fails without a message; the two error markers show a failure toast.
			if (result.equals("netError") || result.contentEquals("errorSystem") || result.contentEquals("errorException")){
				if(!result.equals("netError")){
					Toast.makeText(PersonalAuthCode.this, "验证码发送失败",Toast.LENGTH_SHORT).show();
				}
				return;
			}
			Toast.makeText(PersonalAuthCode.this, "验证码已发送",Toast.LENGTH_SHORT).show();
		}
	}



	int type = 0;
	/**
	 * Sends the user id and the new phone as JSON in the "q" field; on success modifyCallBack goes
	 * on to the activation request.
	 */
	private void onModifyMobileTask(String phone){
		UserBean user = new UserBean();
		user.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
		user.setPhone(phone);

		String json = GsonUtils.toJson(user);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("q", json));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.UpdtInfo;
		ReadDataTask.ReadDataCallBack callback = new modifyCallBack();
		mReadDataTask = new ReadDataTask(this, path, list, callback, false);
		mReadDataTask.execute("");
	}

	private class modifyCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {

			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result.equals("netError") || result.contentEquals("errorSystem") || result.contentEquals("errorException")){
				Toast.makeText(PersonalAuthCode.this, "手机绑定出错，请重新绑定",Toast.LENGTH_SHORT).show();
				return;
			}

			onModifyMobileStatusTask();
		}
	}

	/**
	 * Second step: marks the phone as activated for the current user.
	 */
	private void onModifyMobileStatusTask(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("isActivate", String.valueOf(true)));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.setPhoneActivateStatus;
		ReadDataTask.ReadDataCallBack callback = new statusCallBack();
		mReadDataTask = new ReadDataTask(this, path, list, callback, false);
		mReadDataTask.execute("");
	}

	private class statusCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if(result.equals("netError") || result.contentEquals("errorSystem") || result.contentEquals("errorException")){
				// As in the send step, "netError" returns without a toast.
				if(!result.equals("netError"))
				Toast.makeText(PersonalAuthCode.this, "手机绑定出错，请重新绑定",Toast.LENGTH_SHORT).show();
				return;
			}

			String dlgstr = "操作成功";
			if(type==1003){
				dlgstr = "手机号绑定成功";
			}else if(type==1004){
				dlgstr = "手机号修改成功";
			}

			// Credits are awarded only when binding, not when changing.
			if(type==1003){
				IUserCredit ictrl = new CreditUtil(PersonalAuthCode.this, "绑定手机，成功积分");
				ictrl.sumbUserAction(BeiKaoConstants.mUserId, UserIntegradeAction.RegByEmailBoundPhone[0], UserIntegradeAction.RegByEmailBoundPhone[1]);
			}

			dialogCallBack dialogback = new dialogCallBack();
			MyDialog_TextView dialog = new MyDialog_TextView(PersonalAuthCode.this, dlgstr, "确定", null, dialogback);
			dialog.show();
		}
	}

	/**
	 * Runs when the dialog is confirmed: saves the phone under "phone" in the "userInfo"
	 * preferences, then returns result 1053 to the caller and closes.
	 */
	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {
		@Override
		public void setResult(String result) {
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			sp.edit().putString("phone", mRegeisterPhone).commit();
			PersonalAuthCode.this.setResult(1053);
			finish();
		}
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
