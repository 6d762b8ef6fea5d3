/*
 * Lets a user who has been verified by phone choose a new password: two fields are checked
 * locally, then the account for the number from the "regeisterPhone" extra is fetched and its
 * password is updated on the server. Control runs from the complete button to onGetUserInfo, whose
 * getUserByPhoneBack builds a UserBean holding only the user id and new password and passes its
 * JSON to onUpdatePswdTask. setPwdCallBack stores the new password locally and shows a success
 * dialog; confirming it through dialogCallBack resets the saved user info and closes the screen.
 * The single mReadDataTask field holds whichever request is running.
 */
package com.evneto.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_FindByPhone extends BaseActivity {

	private TextView title;
	private ImageButton left_image;
	private ReadDataTask mReadDataTask;
	private String mRegeisterPhone;
	private EditText mEtUserPwd1;
	private EditText mEtUserPwd2;
	private Button mBtnComplete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regeister_setpwd);
		this.addActivity(this);

		// Kept for the lookup, which starts only after both password fields pass validation.
		mRegeisterPhone = getIntent().getStringExtra("regeisterPhone");

		onInitTopBar();
		onInitControl();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login_FindByPhone.this.finish();
			}
		});
	}

	private void onInitControl() {
		mEtUserPwd1 = (EditText) findViewById(R.id.mEtUserPwd1);
		mEtUserPwd2 = (EditText) findViewById(R.id.mEtUserPwd2);
		mBtnComplete = (Button) findViewById(R.id.mBtnComplete);
		mBtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd1 = mEtUserPwd1.getText().toString();
				String pwd2 = mEtUserPwd2.getText().toString();
				// Checks run in order and stop at the first failure: empty first field, empty
				// second field, either length outside 6 to 16, then mismatch; for example "abc"
				// and "abc" fail on length before equality is tested.
				if (null == pwd1 || 0 >= pwd1.length()) {
					Toast.makeText(Login_FindByPhone.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if (null == pwd2 || 0 >= pwd2.length()) {
					Toast.makeText(Login_FindByPhone.this, "请重新输入密码", Toast.LENGTH_SHORT).show();
				} else if (pwd1.length() < 6 || pwd2.length() < 6 || pwd1.length() > 16 || pwd2.length() > 16) {
					Toast.makeText(Login_FindByPhone.this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				} else if (!pwd2.equals(pwd1)) {
					Toast.makeText(Login_FindByPhone.this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					// The password is not passed along here; it is read again from mEtUserPwd1
					// when the lookup returns, so any edit made in the meantime is the value that
					// gets sent.
					onGetUserInfo(mRegeisterPhone);
				}
			}
		});
	}

	protected void onGetUserInfo(String mobileNum) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		//传phone
		list.add(new BasicNameValuePair("phone", mobileNum));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.getUserByPhone;
		ReadDataTask.ReadDataCallBack jsonCallback = new getUserByPhoneBack();
		// Kept in mReadDataTask so that the callback can cancel and clear it.
		mReadDataTask = new ReadDataTask(this, path, list, jsonCallback, true);
		mReadDataTask.execute("");
	}

	protected void onUpdatePswdTask(String userJson) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The whole update is one JSON object sent as the q parameter; this request passes false
		// where the lookup passed true.
		list.add(new BasicNameValuePair("q", userJson));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.UpdtInfo;
		ReadDataTask.ReadDataCallBack jsonCallback = new setPwdCallBack();
		mReadDataTask = new ReadDataTask(this, path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class getUserByPhoneBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// The field is cancelled if still live and nulled, so onUpdatePswdTask can then store
			// the next request in it.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Error strings stop the flow without a message, and a reply that fails to parse is
			// ignored too.
			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
			} else {
				try {
					UserBean user = GsonUtils.fromJson(result, UserBean.class);
					// A fresh UserBean carries just the id and the new password, so no other
					// fields from the server reply reach the update JSON.
					UserBean tmpUser = new UserBean();
					tmpUser.setUserId(user.getUserId());
					tmpUser.setPasswd(mEtUserPwd1.getText().toString());
					String userJson = GsonUtils.toJson(tmpUser);
					onUpdatePswdTask(userJson);
					
				} catch (Exception e) {
				}
			}
		}
	}

	private class setPwdCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// netError shows nothing, while errorSystem and errorException show the failure toast;
			// any other reply is treated as success.
			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
				if (!result.equals("netError")) {
					Toast.makeText(Login_FindByPhone.this, "重置密码失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Saved through DataUtils before the dialog appears, so the new password is stored
				// even if the dialog is never confirmed.
				DataUtils.onSaveUserPwd(Login_FindByPhone.this, mEtUserPwd1.getText().toString());

				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(
						Login_FindByPhone.this, "密码重置成功！", "确定", null, dialogback);
				dialog.show();
			}
		}
	}

	/**
	 * Runs when the dialog's button is pressed; the result string is not read.
	 */
	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {

		@Override
		public void setResult(String result) {
			SharedPreferences sp = Login_FindByPhone.this
					.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// Same fixed values as the email screen writes, replacing the stored user before
			// DataUtils.onSaveSystemShared and finish.
			sp.edit().putString("userId", "100000").putString("userName", "游客")
					.putString("image", "").commit();
			DataUtils.onSaveSystemShared(Login_FindByPhone.this);
			Login_FindByPhone.this.finish();
		}

	}

}
