/*
 * Runs the sign-in screen in two ways. Password sign-in checks that the name is an email or phone
 * number and the password is 6 to 16 characters, then posts a Base64-encoded JSON user record.
 * Third-party sign-in goes through ShareSDK: its listener results are turned into Message codes 1
 * to 4 and run by handleMessage, and code 4 sends the platform uid and server type to the
 * third-party login endpoint. Once a user record comes back it is saved to global fields and
 * preferences, and after a password sign-in the VIP period is queried before the screen closes.
 * mReadDataTask holds the current request, dialog the single progress dialog, and thirdType the
 * platform last started.
 */
package com.evneto.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.QueryBean;
import com.evneto.bean.UserBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.EmailMethod;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.PhoneMethod;
import com.evneto.util.ReadDataTask;
import com.evneto.util.TimeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is the click listener, the ShareSDK listener and the callback of its own Handler,
 * so clicks, authorisation results and relayed messages all reach the same fields.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	Context mContext;
	private TextView text_register;
	private TextView text_forgetPwd;
	private EditText mEtLoginName;
	private EditText mEtPassword;
	private Button LoginBt;
	private TextView mTvQQ, mTvSina, mTvWeiXin;
	private String myName;
	private String myPwd;
	private SharedPreferences sp;
	public final String PREFS_NAME = "MyUserInfo";
	/**
	 * Each callback cancels and clears this before parsing, and loginCallBack then starts the VIP
	 * query, which stores its new task here.
	 */
	private ReadDataTask mReadDataTask = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * Sent as currentDev in the password login request.
	 */
	private String imei = null;
	ProgressDialog dialog;
	Platform platSina = null, platQQ = null, platWeiXin = null;
	private Handler handler;
	private ImageButton left_image;
	private TextView title;
	private String thirUID = "";
	private String thirNickName = "";
	/**
	 * Client code set by authQQ (1), authSina (2) and authWx (3); the server uses 4 for WeChat, so
	 * code 3 is mapped to 4 in handleMessage and GetUIDInfoCbk.
	 */
	private int thirdType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mContext = this;
		addActivity(this);
		initController();
	}

	public void initController() {
		// Preferences named "userInfo", which CheckCbk fills with the VIP fields.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();

		mEtLoginName = (EditText) findViewById(R.id.mEtLoginName);
		mEtPassword = (EditText) findViewById(R.id.mEtPassword);
		LoginBt = (Button) findViewById(R.id.btn_Login);
		mTvSina = (TextView) findViewById(R.id.mTvSina);
		mTvQQ = (TextView) findViewById(R.id.mTvQQ);
		mTvWeiXin = (TextView) findViewById(R.id.mTvWeiXin);

		text_register = (TextView) findViewById(R.id.text_register);
		text_forgetPwd = (TextView) findViewById(R.id.text_forgetPwd);
		text_register.setOnClickListener(this);
		text_forgetPwd.setOnClickListener(this);

		LoginBt.setOnClickListener(this);
		mTvSina.setOnClickListener(this);
		mTvQQ.setOnClickListener(this);
		mTvWeiXin.setOnClickListener(this);

		// The Handler is built on the thread running onCreate, so messages posted from the
		// ShareSDK listener methods are handled on that thread.
		handler = new Handler(this);

		// 初始化头部返回键
		left_image = (ImageButton) findViewById(R.id.left_image);
		// Clearing the background leaves only the back_selector image visible.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);

		title.setText("登录");
	}

	/**
	 * 点击监听
	 */
	public void onClick(View view) {
		Intent in;
		switch (view.getId()) {
		case R.id.btn_Login:
			myName = mEtLoginName.getText().toString().trim();
			myPwd = mEtPassword.getText().toString().trim();

			// The checks run in order and each failure breaks out after its toast, so the user
			// sees only the first problem.
			if (myName == null || myName.length() <= 0) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				break;
			}

			if (myPwd == null || myPwd.length() <= 0) {
				Toast.makeText(this, "请输入密码 ", Toast.LENGTH_SHORT).show();
				break;
			}

			boolean isEmail = EmailMethod.isEmail(myName);
			boolean isPhone = PhoneMethod.isMobileNum(myName);

			// Either format is enough; only a name that is neither email nor mobile number is
			// rejected.
			if (!isEmail && !isPhone) {
				Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
				break;
			}

			// Length is counted after trim: "abc12" (5) is rejected, "abc123" (6) passes, and 17
			// characters are rejected.
			if (myPwd.length() > 16 || myPwd.length() < 6) {
				Toast.makeText(this, "密码为6-16位 ", Toast.LENGTH_SHORT).show();
				break;
			}
			// Disabled so repeated taps cannot start a second login; only loginCallBack enables it
			// again.
			LoginBt.setEnabled(false);
			onLoginTask(myName, myPwd);
			break;

		case R.id.text_register:
			// 跳转注册.输入账号界面
			in = new Intent(this, Login_inputAccount.class);
			// The extra tells the three entries into Login_inputAccount apart: 1 here, 2 for a
			// forgotten password, 3 after a third-party sign-in.
			in.putExtra("regeisterType", 1);
			startActivity(in);
			// Registering closes this screen, while the forgotten-password path below leaves it on
			// the back stack.
			this.finish();

			break;
		case R.id.text_forgetPwd:
			// 跳转找回密码.输入账号界面
			in = new Intent(this, Login_inputAccount.class);
			in.putExtra("regeisterType", 2);
			startActivity(in);
			break;
		case R.id.mTvSina: {
			// 授权微博
			authSina();

		}
			break;

		case R.id.mTvQQ: {
			authQQ();
			// 授权QQ

		}
			break;
		case R.id.mTvWeiXin: {
			// 授权微信
			authWx();
		}
			break;
		case R.id.left_image:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * QQ授权并获取用户信息
	 */
	private void authQQ() {
		dialog = MyDialog.dialog(mContext, "");
		ShareSDK.initSDK(mContext);
		// Set before showUser so that handleMessage knows which platform the returned profile map
		// belongs to.
		thirdType = 1;
		platQQ = ShareSDK.getPlatform(mContext, QQ.NAME);
		platQQ.setPlatformActionListener(this); // 设置事件回调
		// showUser(null) asks for the authorised account's own profile; the outcome arrives
		// through onComplete, onError or onCancel.
		platQQ.showUser(null);

	}

	/**
	 * 微博授权并获取用户信息
	 */
	private void authSina() {
		dialog = MyDialog.dialog(mContext, "");
		ShareSDK.initSDK(mContext);
		thirdType = 2;
		platSina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		platSina.setPlatformActionListener(this); // 设置事件回调
		platSina.showUser(null);

	}

	/**
	 * 微信授权并获取用户信息
	 */
	private void authWx() {
		dialog = MyDialog.dialog(mContext, "");
		ShareSDK.initSDK(mContext);
		thirdType = 3;
		platWeiXin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		platWeiXin.setPlatformActionListener(this); // 设置事件回调
		platWeiXin.SSOSetting(true);
		platWeiXin.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Code 3 makes handleMessage show the cancel toast.
		Message msg = new Message();
		msg.what = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		// Two messages go to the same queue in order: code 1 shows the success toast, then code 4
		// carries the profile map for the account lookup.
		msg.what = 1;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);

		Message msg2 = new Message();
		msg2.what = 4;
		msg2.obj = res;
		handler.sendMessage(msg2);

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();
		// Code 2 only shows the failure toast; the Throwable is not passed on.
		msg.what = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message first closes the progress dialog opened by the auth method.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		String res = null;
		switch (msg.what) {
		case 1: {// 成功
			res = "授权成功";
			Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: {// 失败
			res = "授权失败";
			Toast.makeText(this, res, Toast.LENGTH_SHORT).show();

		}
			break;
		case 3: {// 取消
			res = "取消授权";
			Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
		}
			break;
		case 4: {// 第三方用户信息

			if (msg.obj != null) {
				// Fields come from different places per platform: QQ takes the uid from the
				// platform's local store and the nickname from the map, Weibo takes "idstr" and
				// "name" from the map, and WeChat takes both from the store.
				HashMap<String, String> map = new HashMap<String, String>();
				map = (HashMap<String, String>) msg.obj;
				String uid = "";
				String nickName = "";
				if (map != null) {
					// 服务端的第三方类型：QQ为1，微博为2，微信为4
					switch (thirdType) {
					case 1:
						uid = platQQ.getDb().getUserId();
						nickName = map.get("nickname");
						thirUID = uid;
						thirNickName = nickName;
						// The second argument is the server code; for example WeChat (thirdType 3)
						// is sent as "4".
						getUserInfoByUID(uid, String.valueOf(1));
						break;
					case 2:
						uid = map.get("idstr");
						nickName = map.get("name");
						thirUID = uid;
						thirNickName = nickName;
						getUserInfoByUID(uid, String.valueOf(2));
						break;
					case 3:
						uid = platWeiXin.getDb().getUserId();
						nickName = platWeiXin.getDb().getUserName();
						thirUID = uid;
						thirNickName = nickName;
						getUserInfoByUID(uid, String.valueOf(4));
						break;
					default:
						break;
					}
				}
			}
		}
			break;
		}

		// Returning false lets the Handler's own handleMessage run too, which here is the default
		// empty one.
		return false;
	}

	private void getUserInfoByUID(String uid, String thirdType) {

		// handleMessage has already dismissed the dialog before calling this, so the else branch
		// normally runs and shows a fresh dialog for the request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			// 正在登陆 控制
			dialog = MyDialog.dialog(mContext, "");
		}

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("thirdId", uid);
		map.put("thirdType", thirdType);

		// Unlike the password login and VIP query, this payload is sent as plain JSON, not Base64.
		String str = GsonUtils.toJson(map);
		pairs.add(new BasicNameValuePair("q", str));
		String urlPath = BeiKaoConstants.LANURL + BeiKaoConstants.thirdPartyLogin;
		GetUIDInfoCbk jsonCallback = new GetUIDInfoCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), urlPath, pairs, jsonCallback, false);
		mReadDataTask.execute("");

	}

	/**
	 * 移除授权
	 */
	private void removeAuth() {
		// Clears the stored authorisation of every platform object created so far, so the next
		// attempt must authorise again.
		if (platSina != null) {
			platSina.removeAccount();
		}
		if (platQQ != null) {
			platQQ.removeAccount();
		}
		if (platWeiXin != null) {
			platWeiXin.removeAccount();
		}
		ShareSDK.stopSDK(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Stopping the SDK here covers every exit path that calls finish, including the callbacks
		// below.
		ShareSDK.stopSDK(this);
	}

	/****************************** 登陆 *****************************/
	private void onLoginTask(String myName, String myPwd) {

		// Any dialog still open is replaced so only one progress dialog is shown.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// 正在登陆 控制
		dialog = MyDialog.dialog(mContext, "");

		UserBean userbean = new UserBean();
		userbean.setLoginName(myName);
		userbean.setPasswd(myPwd); // 提交的是普通密碼，不需要 字符化
		userbean.setCurrentDev(imei);
		userbean.setUserType("1");

		String str = GsonUtils.toJson(userbean);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Base64.DEFAULT wraps its output into lines, so the encoded value can contain line
		// breaks.
		String str64 = new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
		pairs.add(new BasicNameValuePair("q", str64));
		String urlPath = BeiKaoConstants.LANURL + BeiKaoConstants.Login;
		// callback 回调方法
		loginCallBack jsonCallback = new loginCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), urlPath, pairs, jsonCallback, true);
		mReadDataTask.execute("");
	}

	private class GetUIDInfoCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// 取消 解析
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				// Clearing the field first means a request started by this callback is not
				// affected by the cancel.
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			// "OK" means the third-party id has no account yet, so the uid, nickname and server
			// type go to account input with regeisterType 3.
			if (result.equals("OK")) {
				Intent in = new Intent(LoginActivity.this, Login_inputAccount.class);
				in.putExtra("regeisterType", 3);
				in.putExtra("THIRDUID", thirUID);
				in.putExtra("NICKNAME", thirNickName);
				in.putExtra("THIRDTYPE", thirdType == 3 ? 4 : thirdType); // 服务端的微信类型为4
				startActivity(in);
			} else {
				// Anything other than the three error strings is parsed as a user record; a parse
				// failure only shows a retry toast.
				if (!result.equals("netError") && !result.contentEquals("errorSystem")
						&& !result.equals("errorException")) {
					try {
						UserBean user = GsonUtils.fromJson(result, UserBean.class);
						BeiKaoConstants.mUserName = user.getUserName();
						BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
						// 更新保持用户信息
						DataUtils.onSaveUserInfo(LoginActivity.this, result, true);
						DataUtils.onSaveUserPwd(LoginActivity.this, mEtPassword.getText().toString());
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						LoginActivity.this.finish();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A network error stays silent, while the other two errors also drop all
					// platform authorisations.
					if (!result.equals("netError")) {
						Toast.makeText(getApplicationContext(), "获取用户信息出错，请重新授权", Toast.LENGTH_SHORT).show();
						removeAuth();
					}

				}
			}
			// Runs for every branch, so the dialog never outlives the request.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}

	/**
	 * 登陆回调
	 */
	private class loginCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// 取消 解析
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Enabled before parsing so the user can try again after any outcome.
			LoginBt.setEnabled(true);
			if (!result.equals("netError") && !result.contentEquals("errorSystem")
					&& !result.equals("errorException")) {
				try {
					UserBean user = GsonUtils.fromJson(result, UserBean.class);
					BeiKaoConstants.mUserName = user.getUserName();
					BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
					BeiKaoConstants.mUserEmail = user.getEmail();
					BeiKaoConstants.mUserPhone = user.getPhone();

					// The VIP query starts before the saves below; this screen closes only when
					// CheckCbk finishes.
					queryUserValidays(); // 查询用户体验时间
					// 更新保持用户信息
					DataUtils.onSaveUserInfo(LoginActivity.this, result, true);
					DataUtils.onSaveUserPwd(LoginActivity.this, mEtPassword.getText().toString());
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		}

	}

	/**
	 * 查询用户VIP有效期
	 */
	private void queryUserValidays() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		// Asks for page 1 with up to 20 rows; CheckCbk reads only the first row.
		QueryBean query = new QueryBean();
		query.setStr0(BeiKaoConstants.mUserId);
		query.setStr2("1");
		query.setStr3("1,6");
		query.setPageNum(1);
		query.setLength(20);

		String str = GsonUtils.toJson(query);
		String str64 = new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
		pairs.add(new BasicNameValuePair("q", str64));

		String urlPath = BeiKaoConstants.LANURL + BeiKaoConstants.checkUserVipTime;

		CheckCbk jsonCallback = new CheckCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), urlPath, pairs, jsonCallback, true);
		mReadDataTask.execute("");
	}

	private class CheckCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String str) {
			// 取消 解析
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (!str.equals("netError") && !str.contentEquals("errorSystem") && !str.equals("errorException")) {
				try {
					// Expects an object whose "results" array holds rows with IS_TRY and END_DATA.
					JSONObject obj = new JSONObject(str);
					JSONArray jarry = obj.getJSONArray("results");

					if (jarry != null && jarry.length() > 0) {
						JSONObject obj2 = jarry.getJSONObject(0);

						String istry = obj2.getString("IS_TRY");
						String endstr = obj2.getString("END_DATA");
						// END_DATA is read as epoch milliseconds, so a non-numeric value throws
						// and falls through to the reset below.
						long endDate = Long.valueOf(endstr);
						long nowDate = System.currentTimeMillis();

						// 求出差多少天
						int llf = TimeMethod.getGapCount(new Date(nowDate), new Date(endDate));

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
						String date = sdf.format(new Date(endDate)); // 到期的日期

						// Stores the end date as yyyy.MM.dd text, the raw millisecond value and
						// the day gap as strings.
						sp.edit().putString("vipEndDate", date).putString("isTry", istry).putString("endDate", endDate
								+ "").putString("validDays", llf + "").commit();

						// The sign of the gap decides VIP status: zero or more sets isVIP and
						// checkPayed, a negative gap clears them.
						if (llf >= 0) {
							sp.edit().putBoolean("isVIP", true).putBoolean("checkPayed", true).commit();
						} else {
							sp.edit().putBoolean("isVIP", false).putBoolean("checkPayed", false).commit();
						}

					} else {
						// An empty results array counts as no VIP.
						sp.edit().putBoolean("isVIP", false).putBoolean("checkPayed", false).commit();

					}
					// Runs after both the found and empty cases, but not when parsing throws.
					DataUtils.onSaveSystemShared(mContext);

				} catch (Exception e) {
					// Any parse failure resets all VIP fields to non-VIP defaults, with validDays
					// "0".
					sp.edit().putBoolean("isVIP", false).putBoolean("checkPayed", false).putString("isTry", "null")
							.putString("startDate", "").putString("endDate", "").putString("validDays", "0").commit();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The screen closes on every result, including network errors, once the VIP check
			// returns.
			finish();

		}
	}
}
