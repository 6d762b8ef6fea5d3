/*
 * Sets a password for an account linked to a third-party login, registers it under the phone
 * number carried in the intent, and then marks that phone as activated. Tapping the complete
 * button checks both password fields and then calls onRegeisterTask, which posts the register
 * JSON. RegCallBack reads the new user id and calls activePhoneAccount, and ActivePhoneCallBack
 * saves the user data and shows a success dialog whose callback finishes the activity. The two
 * requests run strictly one after the other and share the dialog and mReadDataTask fields, so each
 * callback dismisses and clears what the previous step set up. Login state is kept in static
 * fields of BeiKaoConstants, which both callbacks overwrite.
 */
package com.evneto.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.evneto.util.MyDialog;
import com.evneto.util.NetMethod;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_ThirdByPhone extends BaseActivity {
	ProgressDialog dialog;// 进度环
	Context mContext;
	private ReadDataTask mReadDataTask;
	private ImageButton left_image = null;
	private TextView title = null;
	private EditText mEtUserPwd1 = null, mEtUserPwd2 = null;// 密码及确认密码
	private Button mBtnComplete = null;
	private String strPswd1 = "", strPswd2 = "", strPhoneNum = "";
	/**
	 * Integer code from the intent, 0 when absent; onRegisterJson turns it into a string, where
	 * codes 1, 2 and 4 each get their own provider label and every other value, including 0, gets
	 * the default label.
	 */
	private int thirdType = 0;
	private String thirdUid = "";
	private String mNickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regeister_setpwd);
		mContext = Login_ThirdByPhone.this;
		addActivity(this);
		Intent i = getIntent();
		// These keys match the extras Login_inputAccount puts for the third-party mobile case; the
		// number serves as both login name and phone in the request.
		strPhoneNum = i.getStringExtra("regeisterPhone");
		mNickName = i.getStringExtra("NICKNAME");
		thirdType = i.getIntExtra("THIRDTYPE", 0);
		thirdUid = i.getStringExtra("THIRDUID");
		initControl();

	}

	private void initControl() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.thirdlogintitle));
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login_ThirdByPhone.this.finish();
			}
		});

		mEtUserPwd1 = (EditText) findViewById(R.id.mEtUserPwd1);
		mEtUserPwd2 = (EditText) findViewById(R.id.mEtUserPwd2);
		mBtnComplete = (Button) findViewById(R.id.mBtnComplete);
		mBtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strPswd1 = mEtUserPwd1.getText().toString();
				strPswd2 = mEtUserPwd2.getText().toString();
				// Checks run in a fixed order: first field empty, second field empty, length of
				// both within 6 to 16, then equality. Each failure shows one toast and stops, so
				// "abc12" typed twice is rejected for length even though the two entries match.
				if (strPswd1 != null && strPswd1.length() > 0) {
					if (strPswd2 != null && strPswd2.length() > 0) {
						if (strPswd1.length() >= 6 && strPswd2.length() >= 6
								&& strPswd1.length() <= 16
								&& strPswd2.length() <= 16) {
							if (!strPswd2.equals(strPswd1)) {
								Toast.makeText(Login_ThirdByPhone.this,
										"两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
										.show();
							} else {
								// The button is disabled once the request starts so that repeated
								// taps do not send a second registration; RegCallBack re-enables
								// it whatever the result.
								onRegeisterTask();
								mBtnComplete.setEnabled(false);
								Toast.makeText(Login_ThirdByPhone.this,
										"注册中请稍等！", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(Login_ThirdByPhone.this, "请输入6-16位密码",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(Login_ThirdByPhone.this, "请重新输入密码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Login_ThirdByPhone.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void onRegeisterTask() {
		// Held in a field so that the callback, which runs later, can dismiss it.
		dialog = MyDialog.dialog(mContext, "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The whole user object is serialized to JSON and sent as the single form field "q".
		String str = onRegisterJson(strPhoneNum, strPswd1, mNickName,
				String.valueOf(thirdType), String.valueOf(thirdUid));
		list.add(new BasicNameValuePair("q", str));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.Register;
		RegCallBack jsonCallback = new RegCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
		mReadDataTask.execute("");
	}

	private class RegCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// The callback runs only after the task has finished, and clearing the field leaves it
			// free for the activation request to store its own task.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			mBtnComplete.setEnabled(true);
			// Three sentinel strings count as failure. Only errorSystem and errorException show a
			// toast here, and netError stays silent; any other string is parsed as UserBean JSON.
			if (result.equals("netError") || result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				if (!result.equals("netError")) {
					Toast.makeText(Login_ThirdByPhone.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				UserBean user = (UserBean) GsonUtils.fromJson(result,
						UserBean.class);
				// The id must be stored before activePhoneAccount runs, because that request is
				// built from BeiKaoConstants.mUserId.
				BeiKaoConstants.mUserName = user.getUserName();
				BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
				activePhoneAccount(BeiKaoConstants.mUserId, strPhoneNum);

			}
		}

	}

	private String onRegisterJson(String loginName, String passwd,
			String userName, String thirdType, String thirdUid) {
		UserBean user = new UserBean();
		user.setLoginName(loginName);
		user.setPhone(loginName);
		user.setPasswd(passwd);
		user.setThirdType(thirdType);
		user.setUserName(userName);
		// Picks the provider label from the code's string form; for example, "4" gets the third
		// label and "0" gets the default.
		if (thirdType.equals("1")) {
			user.setThirdTypeName("腾讯QQ");
		} else if (thirdType.equals("2")) {
			user.setThirdTypeName("新浪微博");
		} else if (thirdType.equals("4")) {
			user.setThirdTypeName("腾讯微信");
		} else {
			user.setThirdTypeName("venus");
		}

		user.setThirdUid(thirdUid);
		// User type and id validation are always sent as "1", and the registration host comes from
		// NetMethod.getIP().
		user.setUserType(String.valueOf(1));
		user.setRegHost(NetMethod.getIP());
		user.setIdValidation("1");
		String json = GsonUtils.toJson(user);
		return json;
	}

	/**
	 * Second request: it sends the user id, isActivate as the string "true", and the phone number,
	 * to mark the phone as verified.
	 */
	private void activePhoneAccount(String userid, String phonenum) {
		dialog = MyDialog.dialog(mContext, "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();// 提交的参数
		list.add(new BasicNameValuePair("userId", userid));
		list.add(new BasicNameValuePair("isActivate", String.valueOf(true)));
		list.add(new BasicNameValuePair("phone", phonenum));

		String path = BeiKaoConstants.LANURL
				+ BeiKaoConstants.setPhoneActivateStatus;
		ActivePhoneCallBack jsonCallback = new ActivePhoneCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
		mReadDataTask.execute("");
	}

	private class ActivePhoneCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Uses the same sentinel handling as RegCallBack; only a response that is not one of
			// the three sentinels is treated as user JSON.
			if (result.equals("netError") || result.contentEquals("errorException")
					|| result.equals("errorSystem")) {
				if (!result.equals("netError")) {
					Toast.makeText(Login_ThirdByPhone.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				UserBean user = (UserBean) GsonUtils.fromJson(result,
						UserBean.class);
				// Unlike RegCallBack, this step stores the login name, not the user name, as
				// mUserName, so the value left after both steps is the login name.
				BeiKaoConstants.mUserName = user.getLoginName();
				BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
				// Saves the raw response JSON as the user info. The password is read again from
				// the first field rather than from strPswd1.
				DataUtils.onSaveUserInfo(Login_ThirdByPhone.this, result, true);
				DataUtils.onSaveUserPwd(Login_ThirdByPhone.this,
						mEtUserPwd1.getText().toString());
				dialogCallBack dialogback = new dialogCallBack();
				// This local dialog shadows the progress dialog field; its callback runs when the
				// confirm button is pressed.
				MyDialog_TextView dialog = new MyDialog_TextView(
						Login_ThirdByPhone.this, "恭喜您，注册成功！", "确定", null,
						dialogback);
				dialog.show();
			}
		}
	}

	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {

		@Override
		public void setResult(String result) {
			// On confirm, the shared settings are saved before the activity finishes.
			DataUtils.onSaveSystemShared(Login_ThirdByPhone.this);
			Login_ThirdByPhone.this.finish();
		}

	}

}
