/*
 * Changes the signed-in user's password. The first field, mEtUserName, holds the old password; it
 * is checked against the copy stored under "userPwd" in the "userInfo" preferences. Both new
 * entries are checked for length and for matching, and the new password is sent as UserBean JSON
 * to the UpdtInfo path. On success, CallbackImplement stores the new password locally and shows a
 * dialog; confirming it closes the screen.
 */
package com.evneto.activity.personal;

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

public class PersonalSetPwd extends BaseActivity {

	// 顶部标题文本 返回按钮
	private TextView title;
	private ImageButton left_image;

	private EditText mEtUserName;
	private EditText mEtUserPwd1;
	private EditText mEtUserPwd2;
	private Button mBtnComplete;

	/**
	 * Loaded once in onInitControl, defaulting to an empty string; it is the only reference the
	 * old-password check compares against.
	 */
	private String mUserPwd;

	private ReadDataTask mReadDataTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setpwd);
		addActivity(this);
		onInitTopBar();

		onInitControl();
	}

	// 初始化顶部栏
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);

		title.setText("修改密码");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
        left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化控件
	private void onInitControl() {

		// The password is read here rather than in onCreate, before the click listener that uses
		// it is attached.
		SharedPreferences sp = getSharedPreferences("userInfo", 0);
		mUserPwd = sp.getString("userPwd", "");

		mEtUserName = (EditText) findViewById(R.id.mEtUserName);
		mEtUserPwd1 = (EditText) findViewById(R.id.mEtUserPwd1);
		mEtUserPwd2 = (EditText) findViewById(R.id.mEtUserPwd2);
		mBtnComplete = (Button) findViewById(R.id.mBtnComplete);
		mBtnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three inputs are trimmed, so surrounding spaces are neither counted nor
				// compared.
				String pwd0 = mEtUserName.getText().toString().trim();
				String pwd1 = mEtUserPwd1.getText().toString().trim();
				String pwd2 = mEtUserPwd2.getText().toString().trim();

				// 密码验证
				if (pwd0 == null || pwd0.length() <= 0) {
					Toast.makeText(PersonalSetPwd.this, "请输入旧密码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The length limits are inclusive: 5 characters are rejected, while 6 and 16 are
				// accepted; the same range applies to both new entries.
				if (pwd0.length() < 6 || pwd0.length() > 16) {
					Toast.makeText(PersonalSetPwd.this, "请输入6-16个字符",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 旧密码与本地保存的密码对比
				if (!pwd0.contentEquals((mUserPwd))) {
					Toast.makeText(PersonalSetPwd.this, "旧密码错误",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (pwd1 == null || pwd1.length() <= 0) {
					Toast.makeText(PersonalSetPwd.this, "请输入新密码", Toast.LENGTH_SHORT)	.show();
					return;
				}
				if (pwd1.length() < 6 || pwd1.length() > 16) {
					Toast.makeText(PersonalSetPwd.this, "请输入6-16个字符",Toast.LENGTH_SHORT).show();
					return;
				}

				if (pwd2 == null || pwd2.length() <= 0) {
					Toast.makeText(PersonalSetPwd.this, "请重新输入新密码",	Toast.LENGTH_SHORT).show();
					return;
				}
				if (pwd2.length() < 6 || pwd2.length() > 16) {
					Toast.makeText(PersonalSetPwd.this, "请输入6-16个字符",	Toast.LENGTH_SHORT).show();
					return;
				}
				// Matching is checked only after each new entry has passed its own empty and
				// length checks.
				if (!pwd1.contentEquals(pwd2)) {
					Toast.makeText(PersonalSetPwd.this, "两次密码不相同",	Toast.LENGTH_SHORT).show();
					return;
				}

				onUpdatePswdTask(pwd1);
			}
		});
	}

	private void onUpdatePswdTask(String pwd) {

		UserBean tmpUser = new UserBean();
		// Only the user id and the new password are set on the bean before it is serialised into
		// the "q" parameter.
		tmpUser.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
		tmpUser.setPasswd(pwd);

		String userJson = GsonUtils.toJson(tmpUser);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("q", userJson));

		// 请求内容
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.UpdtInfo;
		CallbackImplement jsonCallback = new CallbackImplement();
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

	/**
	 * 修改密码回调实现类
	 */
	public class CallbackImplement implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {

			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			// A null reply and the two error replies leave the screen unchanged with no message;
			// any other reply is treated as success.
			if (result == null || result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")) {

			} else {
				// Stores the new password field's text as typed, without the trim applied to the
				// value that was sent.
				DataUtils.onSaveUserPwd(PersonalSetPwd.this,
						mEtUserPwd1.getText().toString());

				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(
						PersonalSetPwd.this, "密码修改成功！", "确定", null, dialogback);
				dialog.show();
			}
		}
	}

	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {

		@Override
		public void setResult(String result) {
			// Closes the screen without setting a result code.
			finish();
		}
	}
}
