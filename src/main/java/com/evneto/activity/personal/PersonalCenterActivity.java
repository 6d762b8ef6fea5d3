/*
 * Shows the signed-in user's profile from the "userInfo" preferences and lets the user change
 * name, phone, email, password, avatar and QQ, Sina Weibo or WeChat bindings. onCreate draws the
 * cached values, then asks the server for the bound third-party accounts; that callback rewrites
 * the binding flags in preferences and redraws the labels. A bind tap starts ShareSDK
 * authorization, whose listener methods post messages to handler, which uses thirdType from the
 * tap to pick the id and send it to the server. A new avatar goes through the picker dialog, a
 * crop activity, a background upload, an info update and a handler message that redraws the icon.
 * Every request stores its task in the single mReadDataTask field, so each new request replaces
 * the previous reference.
 */
package com.evneto.activity.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.evneto.bean.UserBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心
 * 
 * 显示个人信息，头像，用户名，电话号码等，可以修改信息
 */
public class PersonalCenterActivity extends BaseActivity implements
		PlatformActionListener {
	/**
	 * Progress dialog for a binding request; bindThirdActs creates or reuses it and
	 * BindThirdActCbk closes it at the end of every result.
	 */
	ProgressDialog dialog;
	Context mContext;
	private TextView title;
	private ImageButton left_image;
	private ImageView mIvUserIcon;//头像
	private TextView mTvUserName;//用户名
	private TextView mSetPhone;//手机号
	private TextView mSetEmail;//邮箱
	private TextView mBindSina;//新浪绑定
	private TextView mBindWeiXin;//微信绑定
	private TextView mBindQQ;  //qq绑定
	private RelativeLayout mLayoutPwd;
	private RelativeLayout mLayoutPhone;
	private RelativeLayout mLayoutCashCoupon; //现金券
	private RelativeLayout mLayoutEmail;
	private RelativeLayout mLayoutSina;
	private RelativeLayout mLayoutQQ;
	private RelativeLayout mLayoutWeiXin;
	/**
	 * Set by onCheckBind from cached preferences; the click listener reads them to choose between
	 * the set or bind flow and the edit flow of PersonalSetAccount, each with its own request
	 * code.
	 */
	private boolean mBindPhone = false;
	private boolean mBindEmail = false;
	private boolean mBindName = false;
	private ReadDataTask mReadDataTask;
	/**
	 * Path of the image to upload; onActivityResult sets it from the picker, then cropImageFunc
	 * replaces it with the crop output path, which is what uploadFile sends.
	 */
	private String mIconName;
	/**
	 * Platform handles created on a bind tap; kept so handler can read the authorized user id and
	 * removeAuth can drop the authorization.
	 */
	Platform platSina = null;
	Platform platQQ = null;
	Platform platWeiXin = null;
	private TextView mCardPoint; // 卡点
	private TextView vipExpiry;
	View pscnter_v_icon;
	/**
	 * Platform being authorized: 1 for QQ, 2 for Sina Weibo, 4 for WeChat, the same values as the
	 * type field in the server's binding list; with the initial 0 the handler's bind switch
	 * matches no case.
	 */
	int thirdType = 0;
	/**
	 * Cache of profile fields and third-party binding flags, read by almost every step of this
	 * screen.
	 */
	private SharedPreferences sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_activity);
		mContext = this;
		// Mode 0 is Context.MODE_PRIVATE; sp must be set before the init calls below, since they
		// all read it.
		sp=getSharedPreferences("userInfo", 0);
		addActivity(this);
		onInitTopBar();
		// onInitControl must run before the steps after it, because it looks up the views that
		// they write to.
		onInitControl();
		getMyThirdActsOcassion();
		onCheckBind();
		onInitUserInfo();
	}

	/**
	 * 绑定顶部控件数据
	 */
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("个人中心");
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
	 * Single listener shared by every clickable row; it dispatches on the view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Intent in;
			switch (v.getId()) {

			case R.id.mIvUserIcon:// 设置用户显示图标
				Personal_SetUserIconDialog dialog = new Personal_SetUserIconDialog(
						PersonalCenterActivity.this,true);
				// 设置窗口大小
				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				// The avatar dialog is widened to the full screen width stored in BeiKaoConstants.
				lp.width = BeiKaoConstants.ScreenWidth;
				dialog.getWindow().setAttributes(lp);
				dialog.show();
				break;
			case R.id.mTvUserName:// 设置用户名
				in = new Intent(PersonalCenterActivity.this,
						PersonalSetAccount.class);
				// Request code 1001 edits an existing name and 1002 sets the first one;
				// onActivityResult refreshes the name label for either when the result code is
				// 2001 or 2002.
				if (mBindName) {
					in.putExtra("modifyType", "editName");
					startActivityForResult(in, 1001);
				} else {
					in.putExtra("modifyType", "setName");
					startActivityForResult(in, 1002);
				}
				break;
				// 设置电话号码
			case R.id.mLayoutPhone:
				in = new Intent(PersonalCenterActivity.this,
						PersonalSetAccount.class);
				// Request code 1003 binds a first phone and 1004 edits it; a result code of 1053
				// brings the new number back in the "phone" extra.
				if (!mBindPhone) {
					in.putExtra("modifyType", "bindPhone");
					startActivityForResult(in, 1003);
				} else {
					in.putExtra("modifyType", "editPhone");
					startActivityForResult(in, 1004);
				}
				break;
			case R.id.mLayoutEmail:
				in = new Intent(PersonalCenterActivity.this,
						PersonalSetAccount.class);
				// Only an unbound email opens the bind flow; once an email is bound, tapping the
				// row does nothing.
				if (!mBindEmail) {
					in.putExtra("modifyType", "bindMail");
					startActivityForResult(in, 1005);
				}
				break;
			case R.id.mLayoutPwd:
				Intent in3 = new Intent(PersonalCenterActivity.this,
						PersonalSetPwd.class);
				startActivity(in3);
				break;
			case R.id.pscter_mycash_coupon:
				Intent in4 = new Intent(PersonalCenterActivity.this,
						CashCouponActivity.class);
				startActivity(in4);
				break;
			case R.id.mLayoutSina:
				// Bound state comes from the preference flags written by ThirdInfoCbk, not from
				// ShareSDK's own authorization state.
				boolean isBindSina = sp.getBoolean
						("isBindSina", false);
				if (isBindSina) {
					Toast.makeText(mContext, "已绑定", Toast.LENGTH_SHORT).show();
				} else {
					// showUser authorizes if needed and fetches the profile; the result arrives
					// through this activity's PlatformActionListener methods, and thirdType tells
					// handler which platform the result belongs to.
					ShareSDK.initSDK(mContext);
					platSina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
					platSina.setPlatformActionListener(PersonalCenterActivity.this);
					// 授权并获取用户信息
					platSina.showUser(null);
					thirdType = 2;
				}
				break;
			case R.id.mLayoutWeiXin:
				boolean isBindWX = sp.getBoolean
						("isBindWX", false);
				if (isBindWX) {
					Toast.makeText(mContext, "已绑定", Toast.LENGTH_SHORT).show();
				} else {
					ShareSDK.initSDK(mContext);
					platWeiXin = ShareSDK.getPlatform(mContext, Wechat.NAME);
					platWeiXin.setPlatformActionListener(PersonalCenterActivity.this);
					// 授权并获取用户信息
					platWeiXin.showUser(null);
					thirdType = 4;
				}
				break;
			case R.id.mLayoutQQ:
				boolean isBindQq = sp.getBoolean
						("isBindQQ", false);
				if (isBindQq) {
					Toast.makeText(mContext, "已绑定", Toast.LENGTH_SHORT).show();
				} else {
					ShareSDK.initSDK(mContext);
					platQQ = ShareSDK.getPlatform(mContext, QQ.NAME);
					platQQ.setPlatformActionListener(PersonalCenterActivity.this);
					// 授权并获取用户信息
					platQQ.showUser(null);
					thirdType = 1;
				}
				break;
			}
		}

	};

	/**
	 * 初始化控件信息
	 */
	private void onInitControl() {
		mIvUserIcon = (ImageView) findViewById(R.id.mIvUserIcon);
		mTvUserName = (TextView) findViewById(R.id.mTvUserName);
		mSetPhone = (TextView) findViewById(R.id.mSetPhone);
		mSetEmail = (TextView) findViewById(R.id.mSetEmail);
		mBindSina = (TextView) findViewById(R.id.mBindSina);
		mBindWeiXin = (TextView) findViewById(R.id.mBindWeiXin);
		mBindQQ = (TextView) findViewById(R.id.mBindQQ);
		isThirdAcBind();
		mLayoutEmail = (RelativeLayout) findViewById(R.id.mLayoutEmail);
		mLayoutPhone = (RelativeLayout) findViewById(R.id.mLayoutPhone);
		mLayoutCashCoupon = (RelativeLayout) findViewById(R.id.pscter_mycash_coupon);
		mLayoutPwd = (RelativeLayout) findViewById(R.id.mLayoutPwd);
		mLayoutSina = (RelativeLayout) findViewById(R.id.mLayoutSina);
		mLayoutWeiXin = (RelativeLayout) findViewById(R.id.mLayoutWeiXin);
		mLayoutQQ = (RelativeLayout) findViewById(R.id.mLayoutQQ);
		mCardPoint = (TextView) findViewById(R.id.pscter_cardpoint); // 卡点
		vipExpiry = (TextView) findViewById(R.id.pscter_expiry);
		pscnter_v_icon = (View) findViewById(R.id.pscnter_v_icon);
		// Defaults apply when a key is missing; the try keeps a stored value of an unexpected type
		// from stopping the screen.
		String validDays="0";
		String vipEndDate="0";
		int cardPoint = 0;
		try {
			validDays=sp.getString("validDays", "0");
			vipEndDate=sp.getString("vipEndDate", "0");
			cardPoint = sp.getInt("cardPoint", 0);
		} catch (Exception e) {
		}
		mCardPoint.setText(cardPoint + "");
		// An empty value, the text "null" or "0" all mean no VIP end date, so the label shows an
		// ordinary user.
		if(TextUtils.isEmpty(vipEndDate)||vipEndDate.equals("null")||vipEndDate.equals("0")){
			vipExpiry.setText("  普通用户");
		}else{
			vipExpiry.setText("VIP  "+vipEndDate+" 到期");
		}
		// validDays must be a decimal integer string; a positive value shows the badge view, while
		// zero or below hides it but keeps its space.
		if(Integer.valueOf(validDays)>0){
			pscnter_v_icon.setVisibility(View.VISIBLE);
		}else{
			pscnter_v_icon.setVisibility(View.INVISIBLE);
		}
		mIvUserIcon.setOnClickListener(onClick);
		mTvUserName.setOnClickListener(onClick);
		mLayoutEmail.setOnClickListener(onClick);
		mLayoutPhone.setOnClickListener(onClick);
		mLayoutPwd.setOnClickListener(onClick);
		mLayoutSina.setOnClickListener(onClick);
		mLayoutWeiXin.setOnClickListener(onClick);
		mLayoutQQ.setOnClickListener(onClick);
		mLayoutCashCoupon.setOnClickListener(onClick);

	}

	/**
	 * Redraws the three binding labels from the preference flags, bound in colour c1 and unbound
	 * in c2; runs at start and again after ThirdInfoCbk rewrites the flags.
	 */
	private void isThirdAcBind() {
		boolean isBindQq = sp.getBoolean
				("isBindQQ", false);
		boolean isBindSina = sp.getBoolean
				("isBindSina", false);
		boolean isBindWX = sp.getBoolean
				("isBindWX", false);
		if (isBindQq) {
			mBindQQ.setText("已绑定");
			mBindQQ.setTextColor(getResources().getColor(R.color.font_default_c1));
		} else {
			mBindQQ.setText("未绑定");
			mBindQQ.setTextColor(getResources().getColor(R.color.font_default_c2));
		}
		if (isBindSina) {
			mBindSina.setText("已绑定");
			mBindSina.setTextColor(getResources().getColor(R.color.font_default_c1));
		} else {
			mBindSina.setText("未绑定");
			mBindSina.setTextColor(getResources().getColor(R.color.font_default_c2));
		}
		if (isBindWX) {
			mBindWeiXin.setText("已绑定");
			mBindWeiXin.setTextColor(getResources().getColor(R.color.font_default_c1));
		} else {
			mBindWeiXin.setText("未绑定");
			mBindWeiXin.setTextColor(getResources().getColor(R.color.font_default_c2));
		}
	}

	/*
	 * 按 userId 获取第三方账户绑定情况
	 */
	private void getMyThirdActsOcassion() {
		// Falls back to the stored userId when the in-memory id is empty or equals "100000"; the
		// stored default is also "100000".
		String userid = BeiKaoConstants.mUserId;
		if(TextUtils.isEmpty(userid)||userid.equals("100000")){
			userid = sp.getString("userId", "100000");
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", userid));
		String path = BeiKaoConstants.LANURL
				+ BeiKaoConstants.getThirdAccounts;
		ThirdInfoCbk jsonCallback = new ThirdInfoCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, true);
		mReadDataTask.execute("");
	}

	/**
	 * Sets label text, colour and the mBind* flags from the cached phone, email and name; the
	 * placeholder text, an empty string and the text "null" all count as unset.
	 */
	private void onCheckBind() {
		String phone = sp.getString("phone", "未绑定");
		String email = sp.getString("email", "未绑定");
		String name = sp.getString("userName", "未设置");

		// Phone counts as unbound when it ends with the placeholder, while email counts as unbound
		// only when it equals it.
		if (TextUtils.isEmpty(phone) || phone.endsWith("未绑定")||phone.equals("null")) {
			mBindPhone = false;
			mSetPhone.setText("未绑定");
			mSetPhone.setTextColor(getResources().getColor(R.color.font_default_c2));
		} else {
			mBindPhone = true;
			mSetPhone.setText(phone);
			mSetPhone.setTextColor(getResources().getColor(R.color.font_default_c1));
		}
		if (TextUtils.isEmpty(email)||email.equals("未绑定")||email.equals("null")) {
			mSetEmail.setText("未绑定");
			mBindEmail = false;
			mSetEmail.setTextColor(getResources().getColor(R.color.font_default_c2));
		} else {
			mSetEmail.setText(email);
			mBindEmail = true;
			mSetEmail.setTextColor(getResources().getColor(R.color.font_default_c1));
			// Once a real email is shown, the row's compound drawables are removed.
			mSetEmail.setCompoundDrawables(null, null, null, null);
		}
		if (!TextUtils.isEmpty(name)&&!name.equals("未设置")&&!name.equals("null")) {
			mTvUserName.setText(name);
			mBindName = true;
		} else {
			mTvUserName.setText("未设置");
			mBindName = false;
		}
	}

	/**
	 * 初始化用户信息，如允许从新获取用户头像
	 */
	private void onInitUserInfo() {
		// Avatar display is delegated to DataUtils.onShowUserIcon along with the cached
		// RefreshIcon flag, which UpdateInfoCbk sets to true after a new upload.
		SharedPreferences sp = this.getSharedPreferences(
				"userInfo", 0);
		String image = sp.getString("image", null);
		String userId = sp.getString("userId",
				BeiKaoConstants.mUserId);
		Boolean refresh = sp.getBoolean("RefreshIcon",
				false);
		mIvUserIcon = (ImageView) findViewById(R.id.mIvUserIcon);
		mTvUserName = (TextView) findViewById(R.id.mTvUserName);
		// 首先判断是否已经有下载过用户头像，
		DataUtils.onShowUserIcon(mIvUserIcon, image, userId, refresh, this);

	}
	


	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// Two messages are posted: the success toast, then what 4 carrying the profile map, which
		// handler turns into a bind request.
		Message msg = new Message();
		msg.what = 1;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);
		Message msg2 = new Message();
		msg2.what = 4;
		msg2.obj = data;
		handler.sendMessage(msg2);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = action;
		msg.obj = platform;
		handler.sendMessage(msg);

	}

	/**
	 * Created on the main thread, so messages from the upload thread and ShareSDK land there: 1 to
	 * 3 show authorization toasts, 4 starts the server binding, 0 redraws the avatar, 201 reports
	 * a failed upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = "";
			switch (msg.what) {
			case 2:
				text = "授权失败";
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				text = "取消授权";
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				break;
			case 1:// 回调授权成功
				text = "授权成功";
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				HashMap<String, String> map = new HashMap<String, String>();
				map = (HashMap<String, String>) msg.obj;
				if(map==null){
					break;
				}
				String userId;
				// QQ and WeChat ids come from the platform's stored authorization, Sina's from the
				// profile's "idstr" field; for example, a QQ tap leaves thirdType at 1, so the QQ
				// user id is sent with type "1".
				switch (thirdType) {
				case 1:
					userId = platQQ.getDb().getUserId();
					bindThirdActs(userId, thirdType + "");
					break;
				case 2:
					userId = map.get("idstr");
					bindThirdActs(userId, thirdType + "");
					break;
				case 4:
					userId = platWeiXin.getDb().getUserId();
					bindThirdActs(userId, thirdType + "");
					break;
				}
				break;
			case 0:
				// 头像信息更新成功后刷新头像
				try {
					// Reads the image path just saved by UpdateInfoCbk and passes refresh true to
					// force a reload, then saves the shared system values.
					SharedPreferences sp = PersonalCenterActivity.this
							.getSharedPreferences("userInfo",
									0);
					String image = sp.getString("image", null);
					userId = sp.getString("userId",
							BeiKaoConstants.mUserId);
					DataUtils.onShowUserIcon(mIvUserIcon, image, userId,true,
							PersonalCenterActivity.this);
					DataUtils.onSaveSystemShared(PersonalCenterActivity.this);
				} catch (Exception e) {
				}
				break;
			case 201:
				Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/*
	 * 获取第三方账户信息绑定情况
	 */
	private class ThirdInfoCbk implements ReadDataTask.ReadDataCallBack {
		
		@Override 
		public void setResult(String result) {
			// The task reference is cancelled and cleared as soon as a result arrives.
			if (mReadDataTask != null
					&& !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// netError stays silent; errorSystem and errorException show a toast and drop the
			// current ShareSDK authorization.
			if (result.equals("netError") || result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				if(!result.equals("netError")){
					Toast.makeText(mContext, "获取用户信息出错，请重新授权",
							Toast.LENGTH_SHORT).show();
					removeAuth();
				}
			} else {
				try {
					if(sp==null){
						sp = PersonalCenterActivity.this.getSharedPreferences(
								"userInfo", 0);
					}
					// All three flags are reset first so any platform missing from the list reads
					// as unbound. For example, [{"id":"abc","type":"2"}] leaves QQ and WeChat
					// false and sets isBindSina true with SinaUID "abc"; entries with an empty or
					// "null" id are skipped.
					sp.edit().putBoolean("isBindQQ", false)
								.putBoolean("isBindSina", false)
								.putBoolean("isBindWX", false).commit();
					JSONArray arry = new JSONArray(result);
					for (int i = 0; arry != null && i < arry.length(); i++) {
						JSONObject obj = arry.getJSONObject(i);
						String uid = obj.getString("id");
						String thirdType = obj.getString("type");
						if (thirdType.equals("1")&& !TextUtils.isEmpty(uid)&&!uid.equals("null")) {
							sp.edit().putBoolean("isBindQQ", true).
									putString("QQUID", uid).commit();
						} else if(thirdType.equals("2")
								&& !TextUtils.isEmpty(uid)&&!uid.equals("null")){
							sp.edit().putBoolean("isBindSina", true).
									putString("SinaUID", uid).commit();
						}else if(thirdType.equals("4")
								&& !TextUtils.isEmpty(uid)&&!uid.equals("null")){
							sp.edit().putBoolean("isBindWX", true).
									putString("WXUID", uid).commit();
						}
					}
					// Labels are redrawn only after every entry has been written.
					isThirdAcBind();
				}catch (Exception e) {
					// A response that fails to parse gives the same toast and authorization
					// removal as a server error.
					Toast.makeText(getApplicationContext(), "获取用户信息出错，请重新授权",
							Toast.LENGTH_SHORT).show();
					removeAuth();
				}
			}
		}
	}
	/*
	 * 绑定第三方账户
	 */
	private void bindThirdActs(String thirdId, String thirdType) {
		// A dialog that is already showing is reused; otherwise a new one is created.
		if (dialog == null || !dialog.isShowing()) {
			dialog = MyDialog.dialog(mContext,"");
		}
		// The server takes one parameter, q, holding a JSON object with thirdId, thirdType and
		// userId.
		Map<String, String> param = new HashMap<String, String>();
		param.put("thirdId", thirdId);
		param.put("thirdType", thirdType);
		param.put("userId", BeiKaoConstants.mUserId);
		String json = GsonUtils.toJson(param);

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("q", json));
		String path = BeiKaoConstants.LANURL
				+ BeiKaoConstants.thirdPartyLogin;
		BindThirdActCbk jsonCallback = new BindThirdActCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * 绑定第三方账户信息，获取了数据会进行刷新用户名和头像操作
	 */
	private class BindThirdActCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null
					&& !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// A response of exactly "OK" is treated as the third-party account already belonging
			// to another user; removing the authorization makes the next tap authorize again.
			if (result.equals("OK")) {
				Toast.makeText(
						mContext,
						"该第三方账号已经被绑定，请更换其他账号",
						Toast.LENGTH_SHORT).show();
				removeAuth();
			} else if (result.equals("netError") || result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				if(!result.equals("netError")){
					Toast.makeText(getApplicationContext(), "绑定失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any other text is parsed as a UserBean: the binding list is fetched again, the
				// in-memory name and id are replaced with the returned user's, and the whole
				// response is saved as user info.
				try {
					getMyThirdActsOcassion();
					UserBean user = GsonUtils.fromJson(result, UserBean.class);
					// 修改新用户信息
					BeiKaoConstants.mUserName = user.getUserName();
					BeiKaoConstants.mUserId = String.valueOf(user.getUserId());
					DataUtils.onSaveUserInfo(mContext, result,true);
					Toast.makeText(mContext,"绑定成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Removes only the authorization of the platform matching thirdType, then stops ShareSDK; the
	 * next bind tap calls initSDK again.
	 */
	private void removeAuth() {
		if(platSina!=null&&thirdType==2){
			platSina.removeAccount();
		}
		if(platQQ!=null&&thirdType==1){
			platQQ.removeAccount();
		}
		if(platWeiXin!=null&&thirdType==4){
			platWeiXin.removeAccount();
		}
		ShareSDK.stopSDK(this); 
	}
	@Override
	public void finish() {
		// ShareSDK is stopped whenever the screen closes, including through the top bar's back
		// button.
		super.finish();
		ShareSDK.stopSDK(this);
	}
	/**
	 * 更新用户头像地址
	 * @param imagurl 上传后的头像地址
	 */
	private void updateUserInfo(String imagurl) {
		// BeiKaoConstants.mUserId must parse as a long, or Long.valueOf throws; only the id and
		// image are set before the bean is sent as q.
		UserBean user = new UserBean();
		user.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
		user.setImage(imagurl);
		String json = GsonUtils.toJson(user);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String path = BeiKaoConstants.LANURL
				+ BeiKaoConstants.UpdtInfo;
		list.add(new BasicNameValuePair("q", json));
		PersonalCenterActivity.UpdateInfoCbk callback = new PersonalCenterActivity.UpdateInfoCbk();
		mReadDataTask = new ReadDataTask(getBaseContext(), path,list, callback, false);
		mReadDataTask.execute("");
	}
	/**
	 * On success, saves the returned image path and RefreshIcon true, then posts what 0 so handler
	 * redraws the avatar; the error strings are ignored.
	 */
	public class UpdateInfoCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null
					&& !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result.equals("netError") || result == null
					|| result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
			} else {
				try {
					UserBean userBean = GsonUtils.fromJson(result,
							UserBean.class);
					String image = userBean.getImage();
					// An image that is null, "null" or empty leaves the cached path as it was, but
					// message 0 is still posted.
					if (image != null && !image.contentEquals("null")
							&& image.length() > 0) {
						sp.edit().putString("image", image)
								.commit();
						sp.edit().putBoolean("RefreshIcon", true)
								.commit();
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择相机或者相册返回值,
		if (requestCode == 108) {
			// 用户选择相册图片
			if (resultCode == 109) {
				// Result code 109 carries the chosen file path in the "name" extra; that file is
				// cropped to 120x120 pixels under request code 111.
				Bundle bundle = data.getExtras();
				if (data != null && bundle != null) {
					mIconName = bundle.getString("name");
					Uri uri = Uri.fromFile(new File(mIconName));
					cropImageFunc(uri, 120, 120,111);
				}
			} else if (resultCode == RESULT_OK) {
				// RESULT_OK means a camera shot saved as mImgPath + userId + "_head.jpg", which
				// goes to the same crop.
				try {
					String mIconName = BeiKaoConstants.mImgPath + BeiKaoConstants.mUserId
							+ "_head.jpg";
					Uri uri = Uri.fromFile(new File(mIconName));
					cropImageFunc(uri, 120, 120,111);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == RESULT_CANCELED) {// 取消选择相册，然后删除所有文件
				// Cancelling deletes every file directly inside the image folder.
				File f = new File(BeiKaoConstants.mImgPath);
				if (f != null && f.exists() && f.isDirectory()) {
					for (File item : f.listFiles())
						item.delete();
				}
			}
		}
		if (requestCode == 111) {
			// Any non-zero crop result starts the upload; RESULT_CANCELED is 0, so a cancelled
			// crop uploads nothing.
			if (resultCode != 0) {
				uploadFile();
			}
		}	
		
		if(requestCode == 1003||requestCode ==1004){
			// The new phone number is taken from the intent's "phone" extra and shown in the bound
			// colour.
			if(resultCode==1053 && data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					String phone = bundle.getString("phone");
					mSetPhone.setText(phone);
					mSetPhone.setTextColor(getResources().getColor(R.color.font_default_c1));
				}
			}
		}
		
		if(requestCode ==1005||requestCode ==1006){
			// The email label is filled from BeiKaoConstants.mUserEmail rather than from the
			// returned intent.
			if(resultCode==2005||resultCode==2006){
				mSetEmail.setText(BeiKaoConstants.mUserEmail);
				mSetEmail.setTextColor(getResources().getColor(R.color.font_default_c1));
			}
		}
		
		if(requestCode ==1001||requestCode ==1002){
			if(resultCode==2002||resultCode==2001){
				// The name label is likewise filled from BeiKaoConstants.mUserName.
				mTvUserName.setText(BeiKaoConstants.mUserName);
			}
		}
	}
	// 上传用户头像部分
	private void uploadFile() {
		// 网络访问文件上传需要进行异步
		new Thread(new Runnable() {
			// Runs off the main thread and reports back through handler: message 201 on any
			// failure, or updateUserInfo on success.
			public void run() {
				if (!DataUtils.isNetworkConnected(PersonalCenterActivity.this)) {
					DataUtils.showMsg(PersonalCenterActivity.this,
							40);
				} else {
					String url = BeiKaoConstants.LANURL + "/file/uploadFile";

					final File file = new File(mIconName);
					String imageurl  =  DataUtils.uploadfile(url,file, mIconName,"1");

					if (imageurl == null) {
						DataUtils.showMsg(PersonalCenterActivity.this,
								60);
						handler.sendEmptyMessage(201);
					} else {
						// The response must be a JSON object with codeType 0 and the uploaded URL
						// in "results"; null, "false", a non-zero codeType or unparsable text all
						// post 201.
						if (imageurl.contentEquals("false")) {
							handler.sendEmptyMessage(201);
						} else {
							try {
								JSONObject obj = new JSONObject(imageurl);
								int codeType = obj.getInt("codeType");
								if (codeType != 0) {
									handler.sendEmptyMessage(201);
								} else {
									String imgurl = obj.getString("results");
									updateUserInfo(imgurl);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(201);
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 裁剪用户头像，默认比例1:1
	 * 
	 * @param uri 待裁剪图片
	 * @param outputX 裁剪后图片的宽度像素
	 * @param outputY 裁剪后图片的高度像素
	 * @param requestCode 裁剪请求码
	 */
	private void cropImageFunc(Uri uri, int outputX, int outputY, int requestCode) {
		// Crop output always goes to tmp_head.jpg in the image folder, and mIconName is switched
		// to it so uploadFile sends the cropped file, not the source.
		mIconName = BeiKaoConstants.mImgPath + "tmp_head.jpg";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values of 3 and 3 give a square crop, the same as 1:1.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", Uri.fromFile(new File(mIconName)));
		// With return-data false the crop writes to the output file instead of returning a bitmap
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 去除人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

}
