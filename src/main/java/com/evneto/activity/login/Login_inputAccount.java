/*
 * First step of the register, find-password and third-party binding flows: it reads an email
 * address or mobile number, asks the server whether that account already exists, and moves to the
 * next screen according to the answer and the mode. The mode comes from the "regeisterType" extra;
 * onClick sends the input by its format to onCheckMobile or onCheckEmail. Both of those post to a
 * check endpoint, and their callbacks read "true" or "false" differently in each mode.
 * mReadDataTask is shared by the two requests and cleared in each callback. After moving to the
 * next screen the activity always finishes, so going back does not return here.
 */
package com.evneto.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.EmailMethod;
import com.evneto.util.PhoneMethod;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_inputAccount extends BaseActivity {

	private ImageButton left_image;
	private TextView title;
	private EditText mEtPhone;
	private Button mBtnGetCode;
	private CheckBox mCbAgree;
	private TextView mTvAgree;
	/**
	 * Starts as true and is the only value read when deciding whether registration may go on; the
	 * checkbox click toggles it.
	 */
	private Boolean mCbFlag = true;
	/**
	 * The mode defaults to 1 when the extra is absent. Any value other than 1 to 3 leaves the
	 * title unset and makes the button do nothing.
	 */
	private int mRegeisterType = 1;// 1代表注册，2代表找回密码，3代表第三方绑定
	private ReadDataTask mReadDataTask = null;
	private String mNickName = "";
	private int thirdType = 0;
	private String thirdUid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_input_account);
		addActivity(Login_inputAccount.this);
		// 获取注册的类型
		mRegeisterType = getIntent().getIntExtra("regeisterType", 1);
		// Third-party data is only forwarded to later screens in mode 3 and is passed on
		// unchanged.
		mNickName = getIntent().getStringExtra("NICKNAME");
		thirdType = getIntent().getIntExtra("THIRDTYPE", 0);
		thirdUid = getIntent().getStringExtra("THIRDUID");
		onInitTopBar();
		onInitControl();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		// In mode 3 the title shows the third-party nickname when it is not empty, and a failure
		// message otherwise.
		if (mRegeisterType == 1) {
			title.setText("注册");
		} else if (mRegeisterType == 2) {
			title.setText("找回密码");
		} else if (mRegeisterType == 3) {
			if (mNickName.length() > 0) {
				title.setText(mNickName);
			} else {
				title.setText("获取第三方用户名失败");
			}
		}
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login_inputAccount.this.finish();
			}
		});
	}

	private void onInitControl() {

		mEtPhone = (EditText) findViewById(R.id.mEtPhone);
		mBtnGetCode = (Button) findViewById(R.id.mBtnGetCode);
		mCbAgree = (CheckBox) findViewById(R.id.mCbAgree);
		mTvAgree = (TextView) findViewById(R.id.mTvAgree);

		mCbAgree.setChecked(mCbFlag);

		mBtnGetCode.setOnClickListener(onClick);
		mCbAgree.setOnClickListener(onClick);
		// All three modes hide the agreement checkbox and its text and relabel the button; only
		// the hint text differs.
		if (mRegeisterType == 2) {
			mCbAgree.setVisibility(View.GONE);
			mTvAgree.setVisibility(View.GONE);
			mEtPhone.setHint("请输入您注册的邮箱/手机号");
			mBtnGetCode.setText("下一步");
		} else if (mRegeisterType == 3) {
			mCbAgree.setVisibility(View.GONE);
			mTvAgree.setVisibility(View.GONE);
			mEtPhone.setHint("请输入邮箱/手机号");
			mBtnGetCode.setText("下一步");
		} else if (mRegeisterType == 1) {
			mCbAgree.setVisibility(View.GONE);
			mTvAgree.setVisibility(View.GONE);
			mEtPhone.setHint("请输入邮箱/手机号");
			mBtnGetCode.setText("下一步");
		}

	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone;
			switch (v.getId()) {
			case R.id.mBtnGetCode:
				// Despite the name, this text may hold an email address; the checks below decide
				// which request to send.
				phone = mEtPhone.getText().toString();

				// 判断注册还是找回密码
				if (mRegeisterType == 1) {// 注册
					// In register mode a mobile number is tried first and an email second; input
					// that is neither shows a format toast and sends no request.
					if (PhoneMethod.isMobileNum(phone)) {
						if (phone != null && phone.length() > 0) {
							if (PhoneMethod.isMobileNum(phone)) {
								// Registration goes on only while the agreement flag is true.
								if (mCbFlag) {
									onCheckMobile(phone);
								} else {
									Toast.makeText(Login_inputAccount.this,
											"请选择\"我已阅读并同意\"",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(Login_inputAccount.this,
										"手机号格式不正确", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Login_inputAccount.this, "请输入手机号",
									Toast.LENGTH_SHORT).show();
						}

					} else if (EmailMethod.isEmail(phone)) {
						onCheckEmail(phone);
					} else {
						Toast.makeText(Login_inputAccount.this,
								"您输入的邮箱或者手机号格式有误", Toast.LENGTH_SHORT)
								.show();
					}

				} else if (mRegeisterType == 2 || mRegeisterType == 3) {// 找密码和第三方绑定
					// Find-password and binding modes route the same way, with no agreement check.
					if (PhoneMethod.isMobileNum(phone)) {
						onCheckMobile(phone);
					} else if (EmailMethod.isEmail(phone)) {
						onCheckEmail(phone);
					} else {
						Toast.makeText(Login_inputAccount.this, "输入格式有误",
								Toast.LENGTH_SHORT).show();
					}

				}

				break;
			case R.id.mCbAgree:
				// Flips the flag and keeps the checkbox in step with it.
				mCbFlag = mCbFlag ? false : true;
				mCbAgree.setChecked(mCbFlag);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the number as "mobile". The last constructor argument is true here and false in
	 * Login_ThirdByPhone.
	 */
	private void onCheckMobile(String mobile) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();// 提交的参数

		list.add(new BasicNameValuePair("mobile", mobile));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.checkMobile;
		CheckMobileCallBack jsonCallback = new CheckMobileCallBack();

		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, true);
		mReadDataTask.execute("");

	}

	private class CheckMobileCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// The task has finished by the time the callback runs, so the field is cleared to make
			// room for the next request.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// "true" means the number is already registered. Modes 1 and 3 move on only on
			// "false", and mode 2 moves on only on "true"; any other string, such as a network
			// error sentinel, does nothing here.
			if (mRegeisterType == 1) {
				if (result.equals(String.valueOf(true))) {
					Toast.makeText(Login_inputAccount.this, "该手机号已被注册",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals(String.valueOf(false))) {
					Intent in = new Intent(Login_inputAccount.this,
							Login_GetAuthCode.class);
					// Reads the field again, so the number forwarded is whatever the field holds
					// when the response arrives.
					in.putExtra("regeisterPhone", mEtPhone.getText().toString());
					in.putExtra("regeisterType", mRegeisterType);
					Login_inputAccount.this.startActivity(in);
					Login_inputAccount.this.finish();
				}

			} else if (mRegeisterType == 2) {
				if (result.equals(String.valueOf(true))) {
					Intent in = new Intent(Login_inputAccount.this,
							Login_GetAuthCode.class);
					in.putExtra("regeisterPhone", mEtPhone.getText().toString());
					in.putExtra("regeisterType", mRegeisterType);
					Login_inputAccount.this.startActivity(in);
					Login_inputAccount.this.finish();
				} else if (result.equals(String.valueOf(false))) {
					Toast.makeText(Login_inputAccount.this, "该手机号尚未注册过",
							Toast.LENGTH_SHORT).show();
				}
			} else if (mRegeisterType == 3) {
				if (result.equals(String.valueOf(true))) {
					Toast.makeText(Login_inputAccount.this, "手机号已注册过",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals(String.valueOf(false))) {
					Toast.makeText(Login_inputAccount.this, "手机号可用",
							Toast.LENGTH_SHORT).show();
					Intent in = new Intent(Login_inputAccount.this,
							Login_GetAuthCode.class);
					// These extra keys are the same ones Login_ThirdByPhone reads for the
					// nickname, phone, provider code and third-party uid.
					in.putExtra("NICKNAME", mNickName);
					in.putExtra("regeisterPhone", mEtPhone.getText().toString());
					in.putExtra("regeisterType", mRegeisterType);
					in.putExtra("THIRDTYPE", thirdType);
					in.putExtra("THIRDUID", thirdUid);
					Login_inputAccount.this.startActivity(in);
					Login_inputAccount.this.finish();
				}
			}
		}
	}

	// check Mail
	private void onCheckEmail(String emailstr) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();// 提交的参数

		// Posts the address as "email"; CheckMailCbk reads the reply with the same "true" means
		// registered rule.
		list.add(new BasicNameValuePair("email", emailstr));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.checkEmail;
		CheckMailCbk callback = new CheckMailCbk();

		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				callback, true);
		mReadDataTask.execute("");
	}

	private class CheckMailCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// A "true" email reply moves on only in find-password mode; modes 1 and 3 move on when
			// the reply is "false".
			if (mRegeisterType == 2) {//邮箱找回密码
				if (result.equals(String.valueOf(true))) {

					Intent in = new Intent(Login_inputAccount.this,
							Login_FindByEmail.class);
					// Email recovery skips the code screen and passes the address under the key
					// "email".
					in.putExtra("email", mEtPhone.getText().toString());
					Login_inputAccount.this.startActivity(in);
					Login_inputAccount.this.finish();
				} else if (result.equals(String.valueOf(false))) {
					Toast.makeText(Login_inputAccount.this, "该邮箱尚未注册",
							Toast.LENGTH_SHORT).show();
				}

			}
			else if(mRegeisterType==3){//第三方
				if (result.equals(String.valueOf(true))) {
					Toast.makeText(Login_inputAccount.this, "邮箱已注册过",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals(String.valueOf(false))) {
					Toast.makeText(Login_inputAccount.this, "邮箱可用",
							Toast.LENGTH_SHORT).show();
					Intent in = new Intent(Login_inputAccount.this,
							Login_ThirdByEmail.class);
					//传递第三方的名字
					in.putExtra("NICKNAME",mNickName);
					// The binding email screen expects the address under "MAIL", not
					// "regeisterPhone".
					in.putExtra("MAIL", mEtPhone.getText().toString());
					in.putExtra("THIRDTYPE", thirdType);
					in.putExtra("THIRDUID", thirdUid);
					Login_inputAccount.this.startActivity(in);
					Login_inputAccount.this.finish();
				}
			}
			else if(mRegeisterType==1){//普通邮箱注册
				if (result.equals(String.valueOf(true))) {
					Toast.makeText(Login_inputAccount.this, "邮箱已注册过",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals(String.valueOf(false))) {
					Intent in = new Intent(Login_inputAccount.this,
							Login_GetAuthCode.class);
					in.putExtra("regeisterPhone", mEtPhone.getText().toString());
					in.putExtra("regeisterType", mRegeisterType);
					// The address travels under "regeisterPhone", so this flag is what marks it as
					// an email address for Login_GetAuthCode.
					in.putExtra("isEmail", true);
					Login_inputAccount.this.startActivity(in);
					Login_inputAccount.this.finish();
				}
			}
		}

	}

}
