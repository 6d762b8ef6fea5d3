/*
 * Collects a nickname and a password typed twice, checks them, then registers the account passed
 * in the intent, either by e-mail or by phone, and chains further requests off each server reply.
 * Each step builds a UserBean, turns it into JSON under the form key "q" and runs a ReadDataTask
 * whose callback starts the next step. The phone path goes register, then log in, then activate
 * the phone; the e-mail path goes register, then log in. Both end with a success dialog whose
 * button closes the screen. All requests share the one mReadDataTask field, which each callback
 * clears before acting.
 */
package com.evneto.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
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
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.IUserCredit;
import com.evneto.util.NetMethod;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置密码
 */
public class Login_RegeisterSetPwd extends BaseActivity {
	private ImageButton left_image;
	private TextView title;
	private EditText mEtUserName;
	private EditText mEtUserPwd1;
	private EditText mEtUserPwd2;
	private View mLine;
	private Button mBtnComplete;
	/**
	 * Holds the value of the intent extra "regeisterPhone". On the e-mail path this is the e-mail
	 * address, and both paths reuse it as the login name for the follow-up login.
	 */
	private String mRegeisterPhone;
	/**
	 * The request in flight. Every new request overwrites it and every callback cancels and nulls
	 * it, so only one task is tracked at a time.
	 */
	private ReadDataTask mReadDataTask;
	/**
	 * Chooses between registerByMail and registerByPhone. It is false, meaning the phone path,
	 * when the extra is absent.
	 */
	private boolean isEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regeister_setpwd);
		addActivity(this);
		mRegeisterPhone = getIntent().getStringExtra("regeisterPhone");
		isEmail = getIntent().getBooleanExtra("isEmail",false);
		onInitTopBar();
		onInitControl();
	}

	/**
	 * 设计TopBar
	 */
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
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
	}

	/**
	 * 初始化控件及完成按钮的输入校验
	 */
	private void onInitControl() {
		mEtUserName = (EditText) findViewById(R.id.mEtUserName);
		mEtUserPwd1 = (EditText) findViewById(R.id.mEtUserPwd1);
		mEtUserPwd2 = (EditText) findViewById(R.id.mEtUserPwd2);
		mLine = (View) findViewById(R.id.mLine);
		// The nickname field and its separator line are shown explicitly, because the check below
		// requires a nickname.
		mEtUserName.setVisibility(View.VISIBLE);
		mLine.setVisibility(View.VISIBLE);
		mBtnComplete = (Button) findViewById(R.id.mBtnComplete);
		mBtnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = mEtUserName.getText().toString();
				String pwd1 = mEtUserPwd1.getText().toString();
				String pwd2 = mEtUserPwd2.getText().toString();
				// Checks run in a fixed order: nickname, first password, second password, length,
				// then equality. Only the first failing check is reported, with a toast.
				if (name != null && name.length() > 0) {
					// 输入密码判断
					if (pwd1 != null && pwd1.length() > 0) {
						// 再次输入密码判断
						if (pwd2 != null && pwd2.length() > 0) {
							// Both entries must be 6 to 16 characters inclusive. For example, a 5-
							// or 17-character password fails here before the two entries are
							// compared.
							if (pwd1.length() >= 6 && pwd2.length() >= 6
									&& pwd1.length() <= 16
									&& pwd2.length() <= 16) {
								if (!pwd2.equals(pwd1)) {
									Toast.makeText(Login_RegeisterSetPwd.this,
											"两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
								} else {
									// pwd1 is sent; it equals pwd2 at this point.
									if(isEmail){
										registerByMail(mRegeisterPhone, pwd1,
												name);
									}else{
										registerByPhone(mRegeisterPhone, pwd1,
												name);
									}
								}
							} else {
								Toast.makeText(Login_RegeisterSetPwd.this,
										"请输入6-16位密码", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Login_RegeisterSetPwd.this, "请重新输入密码",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Login_RegeisterSetPwd.this, "请输入密码", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(Login_RegeisterSetPwd.this, "请输入昵称", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	/**
	 * 邮箱注册
	 */
	private void registerByMail(String mail, String pwd, String userName) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String json = onRegisterJson(mail, pwd, userName);
		// The registration body is plain JSON under "q", while the login requests Base64-encode
		// theirs.
		list.add(new BasicNameValuePair("q", json));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.Register;
		MailRegisterCbk jsonCallback = new MailRegisterCbk();
		// This passes the base context rather than the activity, and false as the last flag; the
		// login requests pass true.
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * 生成邮箱注册的请求数据
	 */
	private String onRegisterJson(String emailaddress, String passwd,
			String userName) {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device identifier from TelephonyManager is sent as currentDev for the registering
		// device.
		String mResolvingDev = telephonyManager.getDeviceId();
		UserBean user = new UserBean();
		user.setUserType(String.valueOf(1));
		user.setEmail(emailaddress);
		user.setUserName(userName);
		user.setLoginName(emailaddress);
		user.setPasswd(passwd);
		user.setCurrentDev(mResolvingDev);
		user.setRegHost(NetMethod.getIP());
		// E-mail registration sends validation marker "2"; phone registration sends "1".
		user.setIdValidation("2");
		String json = GsonUtils.toJson(user);
		return json;
	}

	/**
	 *邮箱注册回掉
	 */
	private class MailRegisterCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// The shared task is cleared first, so a request started later in this callback can
			// store itself in mReadDataTask.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// ReadDataTask reports failure as netError, errorSystem or errorException, and any
			// other string counts as success. A netError shows no toast here.
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				if (!result.equals("netError")) {
					Toast.makeText(Login_RegeisterSetPwd.this, "注册失败", Toast.LENGTH_SHORT).show();
					mBtnComplete.setEnabled(true);
				}
			} else {
				//注册成功
				//去登陆、提示注册成功
				String pwd = mEtUserPwd1.getText().toString();
				// Chains to login with the account identifier and the password still in the first
				// field.
				doMailLogin(mRegeisterPhone, pwd);
			}
		}
	}

	/**
	 * 手机号注册
	 */
	private void registerByPhone(String phone, String pwd, String name) {
		// Phone registration builds its body inline and, unlike the e-mail path, sends no device
		// identifier.
		UserBean user = new UserBean();
		user.setUserName(name);
		user.setLoginName(phone);
		user.setPasswd(pwd);
		user.setPhone(phone);
		user.setUserType("1");
		user.setRegHost(NetMethod.getIP());
		user.setIdValidation("1");
		String json = GsonUtils.toJson(user);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("q", json));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.Register;
		Login_RegeisterSetPwd.PhoneRegsiterCbk jsonCallback = new Login_RegeisterSetPwd.PhoneRegsiterCbk();
		mReadDataTask = new ReadDataTask(this, path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * 手机号注册接口回掉信息
	 */
	private class PhoneRegsiterCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Unlike the e-mail callback, every failure shows a toast here, netError included, and
			// the chain stops.
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				Toast.makeText(Login_RegeisterSetPwd.this, "注册失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 去登陆
			String pwd = mEtUserPwd1.getText().toString();
			doLoginTask(mRegeisterPhone, pwd);
		}
	}

	/**
	 * 执行登陆程序
	 */
	private void doLoginTask(String phone, String password) {
		// 登陆操作
		UserBean user = new UserBean();
		user.setLoginName(phone);
		user.setPasswd(password);
		user.setUserType("1");
		user.setPhone(phone);
		// currentDev is null for login, while e-mail registration sends the device id.
		user.setCurrentDev(null);
		String json = GsonUtils.toJson(user);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The login body is Base64 of the JSON bytes in the platform default charset.
		// Base64.DEFAULT inserts line breaks every 76 characters, and these stay in the form
		// value.
		String data = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
		list.add(new BasicNameValuePair("q", data));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.Login;
		loginCallBack lgcbk = new loginCallBack();
		// Login requests pass true as the last ReadDataTask argument, while the register and
		// activate requests pass false.
		mReadDataTask = new ReadDataTask(this, path, list, lgcbk, true);
		mReadDataTask.execute("");
	}

	/**
	 * 执行登陆程序
	 */
	private void doMailLogin(String phone, String password) {
		// 登陆操作
		UserBean user = new UserBean();
		user.setLoginName(phone);
		user.setPasswd(password);
		user.setUserType("1");
		// The address arrives in the parameter named phone and is sent as both loginName and
		// email.
		user.setEmail(phone);
		user.setCurrentDev(null);
		String json = GsonUtils.toJson(user);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String data = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
		list.add(new BasicNameValuePair("q", data));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.Login;
		EmailLoginCbk lgcbk = new EmailLoginCbk();
		mReadDataTask = new ReadDataTask(this, path, list, lgcbk, true);
		mReadDataTask.execute("");
	}

	/**
	 *邮箱登陆成功回掉
	 */
	private class EmailLoginCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// On failure nothing is shown and the screen stays open.
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
			} else {
				// 此时服务器给我发过来的是我们的用户信息
				// 加载保存数据
				UserBean user = GsonUtils.fromJson(result, UserBean.class);
				// Login name and user id are published through static fields of BeiKaoConstants,
				// which other code reads.
				BeiKaoConstants.mUserName = user.getLoginName();
				BeiKaoConstants.mUserId = String.valueOf(user.getUserId());

				IUserCredit ictrl = new CreditUtil(Login_RegeisterSetPwd.this);
				// Records a credit action with the two entries of
				// UserIntegradeAction.RegByEMailOrPhoneAuth as its arguments.
				ictrl.sumbUserAction(BeiKaoConstants.mUserId,
						UserIntegradeAction.RegByEMailOrPhoneAuth[0],
						UserIntegradeAction.RegByEMailOrPhoneAuth[1]);

				// Persists the raw server reply, then the password from the first field.
				DataUtils.onSaveUserInfo(Login_RegeisterSetPwd.this, result,
						true);
				DataUtils.onSaveUserPwd(Login_RegeisterSetPwd.this, mEtUserPwd1.getText().toString());
				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(
						Login_RegeisterSetPwd.this, "恭喜您，注册成功！", "确定",
						null, dialogback);
				// Confirming the dialog calls dialogCallBack, which finishes the activity.
				dialog.show();
			}
		}
	}
	/**
	 * 登陆成功回掉
	 */
	private class loginCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
			} else {
				// 此时服务器给我发过来的是我们的用户信息
				// 加载保存数据
				UserBean user = GsonUtils.fromJson(result, UserBean.class);
				BeiKaoConstants.mUserName = user.getLoginName();
				// If getUserId() returns null, String.valueOf yields the text "null", and that
				// value is stored even though activation is skipped below.
				BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
				// 添加积分
				IUserCredit ictrl = new CreditUtil(Login_RegeisterSetPwd.this);
				ictrl.sumbUserAction(BeiKaoConstants.mUserId,
						UserIntegradeAction.RegByEMailOrPhoneAuth[0],
						UserIntegradeAction.RegByEMailOrPhoneAuth[1]);
				// 保存数据
				DataUtils.onSaveUserInfo(Login_RegeisterSetPwd.this, result,
						true);
				DataUtils.onSaveUserPwd(Login_RegeisterSetPwd.this, mEtUserPwd1.getText().toString());
				// 激活账户
				if (user.getUserId() == null) {
					Toast.makeText(Login_RegeisterSetPwd.this, "后台出错，请联系客服",
							Toast.LENGTH_SHORT).show();
				} else {
					// String.valueOf leaves a non-null phone string unchanged.
					activePhoneAccount(String.valueOf(user.getUserId()),
							String.valueOf(mRegeisterPhone));
				}
			}
		}
	}

	/**
	 * 激活用户账号
	 */
	private void activePhoneAccount(String uid, String phone) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", uid));
		// These are plain form fields rather than JSON, with isActivate sent as the text "true".
		list.add(new BasicNameValuePair("isActivate", String.valueOf(true)));
		list.add(new BasicNameValuePair("phone", phone));
		String path = BeiKaoConstants.LANURL
				+ BeiKaoConstants.setPhoneActivateStatus;
		Login_RegeisterSetPwd.activePhoneCallBack jsonCallback = new Login_RegeisterSetPwd.activePhoneCallBack();
		mReadDataTask = new ReadDataTask(this, path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * 用户激活电话账号
	 */
	private class activePhoneCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result.equals("netError")
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				if (!result.equals("netError")) {
					Toast.makeText(Login_RegeisterSetPwd.this, "注册失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// The activation reply is parsed as a UserBean and overwrites the static name and
				// id set after login.
				UserBean user = GsonUtils.fromJson(result, UserBean.class);
				// 加载保存数据
				BeiKaoConstants.mUserName = user.getLoginName();
				BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
				// 弹出注册成功对话框
				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(
						Login_RegeisterSetPwd.this, "恭喜您，注册成功！", "确定",
						null, dialogback);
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
			finish();
		}
	}
}
