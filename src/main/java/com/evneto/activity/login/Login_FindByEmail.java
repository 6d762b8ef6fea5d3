/*
 * Shows the mail address passed in the "email" extra, looks that account up on the server and,
 * when a user comes back, mails that address a link carrying an encrypted token for setting a new
 * password. The lookup runs from onCreate through onGetUserInfoByMail. Its callback
 * getUserByEmailBack parses a UserBean and calls sendAuthEmail, whose MailSendCbk toasts the
 * outcome. Both requests share the mReadDataTask field, and each callback clears it before
 * handling its result. The button opens a browser on the host that EmailMethod.gotoEmail gives for
 * the address, then resets the saved user info and closes the screen.
 */
package com.evneto.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.EmailMethod;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_FindByEmail extends BaseActivity {

	private TextView tvEmailAddress;
	private Button btLoginEmail;
	private String emailAddress;
	private TextView title;
	private ImageButton left_image;
	public ReadDataTask mReadDataTask;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_findbyemail);
		this.addActivity(this);
		
		// Read before initController, which shows this value in tvEmailAddress and hands it to the
		// mail button.
		emailAddress = getIntent().getStringExtra("email");

		initController();
		// Any exception from starting the lookup is ignored, so the screen still opens but no
		// reset mail follows.
		try {
			onGetUserInfoByMail(emailAddress);
		} catch (Exception e) {
		}

	}

	private void initController() {
		title = (TextView) findViewById(R.id.title);
		title.setText("重置密码");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login_FindByEmail.this.finish();
			}
		});
		tvEmailAddress = (TextView) findViewById(R.id.tv_findpwd_email);
		tvEmailAddress.setText(emailAddress);
		btLoginEmail = (Button) findViewById(R.id.bt_findpwd_loginmail);
		btLoginEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://"
						+ EmailMethod.gotoEmail(emailAddress));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

				SharedPreferences sp = Login_FindByEmail.this
						.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// Overwrites userId, userName and image in the userInfo preferences with fixed
				// values before DataUtils.onSaveSystemShared and finish, so the account being
				// reset is no longer the stored user.
				sp.edit().putString("userId", "100000")
						.putString("userName", "游客").putString("image", "")
						.commit();
				DataUtils.onSaveSystemShared(Login_FindByEmail.this);
				Login_FindByEmail.this.finish();
			}
		});
	}

	protected void onGetUserInfoByMail(String activeMail) {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("email", activeMail));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.getUserByEmail;
		ReadDataTask.ReadDataCallBack jsonCallback = new getUserByEmailBack();
		// Kept in mReadDataTask so that the callback can cancel and clear it.
		mReadDataTask = new ReadDataTask(this, path, list, jsonCallback, true);
		mReadDataTask.execute("");

	}

	private void sendAuthEmail(String emailAdress, UserBean user) {
		String root = BeiKaoConstants.LANURL + "/";
		StringBuilder url = new StringBuilder(root);
		url.append("user/validateFindPwd.do");

		String patchStr = "findPassword&&" + user.getUserId() + "&&"
				+ user.getEmail() + "&&" + System.currentTimeMillis();
		patchStr = MailUtils.encrypt(patchStr);
		try {
			// URL-encoded because the encrypted token goes into a query string; if UTF-8 were
			// unsupported, the token would be appended unencoded.
			patchStr = URLEncoder.encode(patchStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		url.append("?").append("patchStr=").append(patchStr);

		// The mail body places the full validateFindPwd.do link between two sentences of fixed
		// text.
		String emailFormate = "尊敬的用户："
				+ "您好！您申请了重置笔头网的密码，请点击下面的链接设置您的新密码：" + url
				+ "如果以上链接无法点击，请复制此网址，并将其粘贴到新的浏览器窗口中打开。本邮件由系统自动发送，请勿直接回复！";

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("toMail", emailAdress));
		list.add(new BasicNameValuePair("subject", "笔头网--密码找回"));
		list.add(new BasicNameValuePair("content", emailFormate));
		String path = BeiKaoConstants.LANURL + "/sso/sendEmail";
		ReadDataTask.ReadDataCallBack jsonCallback = new MailSendCbk();
		// Passes getBaseContext() here, while the lookup request passes the activity itself.
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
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

	private class MailSendCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// Both callbacks use the same mReadDataTask field; it is cancelled if still live and
			// set to null before the result is read.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Transport or server error strings produce no message; any other reply counts as sent
			// only if it contains "true".
			if (result.equals("netError") || result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")) {
				if (result.equals("errorSystem")) {
				} else {
				}
			} else {
				if (result.contains("true")) {
					Toast.makeText(Login_FindByEmail.this, "邮件已发送", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(Login_FindByEmail.this, "邮件发送失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	private class getUserByEmailBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Error replies end the flow silently; otherwise the JSON must parse into a UserBean,
			// and a failure to parse or send is ignored as well.
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
			} else {
				try {
					UserBean user = GsonUtils.fromJson(result, UserBean.class);
					sendAuthEmail(emailAddress, user);
				} catch (Exception e) {
				}
			}
		}
	}

}
