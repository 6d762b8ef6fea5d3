/*
 * Lets a user coming from a third-party login choose a password and register an account under the
 * email passed in. onCreate reads the email, nickname, third-party type and uid from the launching
 * Intent, then initControl wires the back and complete buttons. The complete handler checks both
 * passwords, then onRegeisterTask builds the request with onRegisterJson and runs a ReadDataTask.
 * RegCallBack either re-enables the button on an error result or stores the returned user and
 * shows a success dialog. Confirming that dialog runs dialogCallBack, which saves shared settings
 * and closes the screen.
 */
package com.evneto.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.NetMethod;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 此界面用来设置密码，注册一个新的用户
 */
public class Login_ThirdByEmail extends BaseActivity {

	private ImageButton left_image;
	private TextView title;
	private EditText mEtUserPwd1;
	private EditText mEtUserPwd2;
	private Button mBtnComplete;
	private ReadDataTask mReadDataTask;
	private String eMailAddress = "";
	private String strPswd1 = "";
	private String strPswd2 = "";
	/**
	 * Registration fields set in onCreate; thirdType stays 0 when the Intent has no THIRDTYPE
	 * extra, which later maps to the default type label.
	 */
	private int thirdType = 0;
	private String thirdUid = "";
	private String mNickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regeister_setpwd);
		addActivity(this);
		Intent intent = getIntent();
		eMailAddress = intent.getStringExtra("MAIL");
		mNickName = intent.getStringExtra("NICKNAME");
		thirdType = intent.getIntExtra("THIRDTYPE", 0);
		thirdUid = intent.getStringExtra("THIRDUID");
		initControl();
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.thirdlogintitle));
		left_image = (ImageButton) findViewById(R.id.left_image);
		// Removes the background resource so only the back selector image shows.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEtUserPwd1 = (EditText) findViewById(R.id.mEtUserPwd1);
		mEtUserPwd2 = (EditText) findViewById(R.id.mEtUserPwd2);
		mBtnComplete = (Button) findViewById(R.id.mBtnComplete);
		mBtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: first field empty, second field empty, both lengths within
				// 6 to 16, then equality. For example, "abc12" typed twice gets the length
				// message, because the 5-character length fails before the equality check is
				// reached.
				strPswd1 = mEtUserPwd1.getText().toString();
				strPswd2 = mEtUserPwd2.getText().toString();
				if (strPswd1 != null && strPswd1.length() > 0) {
					if (strPswd2 != null && strPswd2.length() > 0) {
						if (strPswd1.length() >= 6 && strPswd2.length() >= 6 && strPswd1.length() <= 16
								&& strPswd2.length() <= 16) {
							if (!strPswd2.equals(strPswd1)) {
								Toast.makeText(Login_ThirdByEmail.this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
							} else {
								onRegeisterTask();
								// Disabling the button blocks repeat submissions while the request
								// runs. Only the error branch of RegCallBack re-enables it.
								mBtnComplete.setEnabled(false);
								Toast.makeText(Login_ThirdByEmail.this, "注册中请稍等！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Login_ThirdByEmail.this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Login_ThirdByEmail.this, "请重新输入密码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Login_ThirdByEmail.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 注册操作
	 */
	private void onRegeisterTask() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The type is passed as a string because onRegisterJson compares it against the string
		// codes "1", "2" and "4".
		String json = onRegisterJson(eMailAddress, strPswd1, mNickName, String.valueOf(thirdType),
				String.valueOf(thirdUid));
		// The whole user JSON travels as a single form parameter named "q".
		list.add(new BasicNameValuePair("q", json));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.Register;
		RegCallBack jsonCallback = new RegCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * 生成第三方账号注册的请求数据
	 */
	private String onRegisterJson(String loginName, String passwd, String userName, String thirdType, String thirdUid) {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id from TelephonyManager is recorded as the user's current device.
		String mResolvingDev = telephonyManager.getDeviceId();
		UserBean user = new UserBean();
		user.setUserType(String.valueOf(1));
		user.setEmail(loginName);
		user.setLoginName(loginName);
		user.setPasswd(passwd);
		user.setThirdType(thirdType);
		// Type codes 1, 2 and 4 get their own display names. Any other code, including the default
		// 0, gets "venus".
		if (thirdType.equals("1")) {
			user.setThirdTypeName("腾讯QQ");
		} else if (thirdType.equals("2")) {
			user.setThirdTypeName("新浪微博");
		} else if (thirdType.equals("4")) {
			user.setThirdTypeName("腾讯微信");
		} else {
			user.setThirdTypeName("venus");
		}
		user.setUserName(userName);
		user.setThirdUid(thirdUid);
		user.setCurrentDev(mResolvingDev);
		user.setRegHost(NetMethod.getIP());
		user.setIdValidation("0");
		String json = GsonUtils.toJson(user);
		return json;
	}

	/**
	 * 注册回调
	 */
	private class RegCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// Cancels and clears the finished task so that the next registration attempt creates a
			// new one.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// These three strings are error markers from the task. Only the two non-network ones
			// show the failure toast, and all three re-enable the button so the user can retry.
			// Any other result is parsed as the user JSON.
			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
				if (!result.equals("netError")) {
					Toast.makeText(Login_ThirdByEmail.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
				mBtnComplete.setEnabled(true);
			} else {
				// 保存服务器返回的用户信息
				// 加载保存数据
				UserBean user = GsonUtils.fromJson(result, UserBean.class);
				// Publishes the new user's name and id through static fields in BeiKaoConstants.
				BeiKaoConstants.mUserName = user.getUserName();
				BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
				// 保存数据
				DataUtils.onSaveUserInfo(Login_ThirdByEmail.this, result, true);
				// The saved password is read again from the first field, which the earlier checks
				// required to match the second.
				DataUtils.onSaveUserPwd(Login_ThirdByEmail.this, mEtUserPwd1.getText().toString());
				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(Login_ThirdByEmail.this, "恭喜您，注册成功！", "确定", null,
						dialogback);
				dialog.show();
			}
		}
	}

	/**
	 * 对框回调信息
	 */
	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {
		@Override
		public void setResult(String result) {
			// Runs when the success dialog is confirmed. It saves shared settings, then closes
			// this screen.
			DataUtils.onSaveSystemShared(Login_ThirdByEmail.this);
			finish();
		}
	}
}
