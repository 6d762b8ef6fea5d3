/*
 * Settings screen whose three switches mirror global flags in BeiKaoConstants. Each change updates
 * the flag, writes it to the "userInfo" preferences and, for notifications, registers or
 * unregisters push. The other rows show an update prompt or version message, open the about page,
 * or log out. Logging out clears the stored preferences, removes every share-platform account,
 * resets the global state and returns to the main screen.
 */
package com.evneto.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.MyDialog;
import com.evneto.util.SlideSwitcher;
import com.evneto.view.MyDialog_TextView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class SetHomeActivity extends BaseActivity {
	private RelativeLayout mLayoutFont;
	private RelativeLayout mLayoutClear;
	private RelativeLayout mLayoutUpdata;
	private RelativeLayout mLayoutAbout;

	private LinearLayout mLayoutExit;

	private TextView mTvFont;
	private TextView mTvClear;
	private TextView mTvUpdata;
	private TextView mTvExit;

	private SlideSwitcher mSlideDown;
	private SlideSwitcher mSlideNotify;
	private SlideSwitcher mSlideMode;
	private TextView title;
	private ImageButton left_image;
	private SharedPreferences sp;
	ProgressDialog dlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_home_activity);
		onInitTopBar();
		onInitControl();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		left_image = (ImageButton) findViewById(R.id.left_image);
		// The background is cleared so the back selector shows only as the button image.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetHomeActivity.this.finish();
			}
		});
	}

	private void onInitControl() {
		// Created once here and reused by the switch listener and the logout code.
		if (sp == null) {
			sp = getSharedPreferences("userInfo", 0);
		}
		
		mLayoutFont = (RelativeLayout) findViewById(R.id.mLayoutFont);
		mLayoutClear = (RelativeLayout) findViewById(R.id.mLayoutClear);
		mLayoutUpdata = (RelativeLayout) findViewById(R.id.mLayoutUpdata);
		mLayoutAbout = (RelativeLayout) findViewById(R.id.mLayoutAbout);
		mLayoutExit = (LinearLayout) findViewById(R.id.mLayoutExit);

		mTvFont = (TextView) findViewById(R.id.mTvFont);
		mTvClear = (TextView) findViewById(R.id.mTvClear);
		mTvUpdata = (TextView) findViewById(R.id.mTvUpdata);
		mTvExit = (TextView) findViewById(R.id.mTvExit);

		mSlideDown = (SlideSwitcher) findViewById(R.id.mSlideDown);
		mSlideNotify = (SlideSwitcher) findViewById(R.id.mSlideNotify);
		mSlideMode = (SlideSwitcher) findViewById(R.id.mSlideMode);

		mTvExit.setOnClickListener(onClick);
		mLayoutAbout.setOnClickListener(onClick);
		mTvUpdata.setOnClickListener(onClick);
		mLayoutUpdata.setOnClickListener(onClick);
		mTvClear.setOnClickListener(onClick);
		
		// Switches start from the in-memory flags, not from the preferences, so the two must
		// already agree when this screen opens.
		mSlideDown.setStatus(BeiKaoConstants.mWifiDown);
		mSlideNotify.setStatus(BeiKaoConstants.mNotifySwitch);
		mSlideMode.setStatus(BeiKaoConstants.mNightMode);

		mSlideDown.setOnSwitchChangedListener(onSwitch);
		mSlideNotify.setOnSwitchChangedListener(onSwitch);
		mSlideMode.setOnSwitchChangedListener(onSwitch);

		// A non-empty mNewVersion is the only sign of an available update; otherwise the label is
		// greyed.
		if (BeiKaoConstants.mNewVersion != null&&!BeiKaoConstants.mNewVersion.isEmpty()) {
			mTvUpdata.setText("有新版本可用");
		} else {
			mTvUpdata.setText("当前已是最新版本");
			mTvUpdata.setTextColor(getResources().getColor(R.color.login_gray));
		}
		// For the user id "100000" the logout row is hidden, and the click handler also refuses
		// logout with a toast.
		if(BeiKaoConstants.mUserId.equals("100000")){
			mLayoutExit.setVisibility(View.GONE);
		}
	}

	/**
	 * Passed to the message dialogs; setResult ignores the button result, so those dialogs only
	 * close.
	 */
	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {
		@Override
		public void setResult(String result) {

		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mTvClear:
				// Only shows a one-button message dialog; nothing else is done on this path.
				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(
						SetHomeActivity.this, "缓存已清除", "确定", null, dialogback);
				dialog.show();
				break;

			case R.id.mLayoutUpdata:
			case R.id.mTvUpdata:
				// The same check as at setup decides between the update dialog and a message that
				// this is the latest version.
				if (BeiKaoConstants.mNewVersion != null&& !BeiKaoConstants.mNewVersion.isEmpty()) {
					SetUpdata updata = new SetUpdata(SetHomeActivity.this);
					updata.onUpdataDialog();
				} else {
					dialogback = new dialogCallBack();
					dialog = new MyDialog_TextView(
							SetHomeActivity.this, "当前已是最新版本", "确定", null, dialogback);
					dialog.show();
				}
				break;

			case R.id.mLayoutAbout:
				Intent in = new Intent(SetHomeActivity.this,SetAboutActivity.class);
				startActivity(in);
				break;

			case R.id.mTvExit:
				if (BeiKaoConstants.mUserId.equals("100000")) {
					Toast.makeText(SetHomeActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				} else {
					dlg = MyDialog.dialog(SetHomeActivity.this, "");
					try {
						if (sp == null)
							sp = getSharedPreferences("userInfo", 0);
						// Clearing "userInfo" also drops the wifiDown, nightMode and notifySwitch
						// values that onSwitch stores there.
						sp.edit().clear().commit();
						// This local shadows the field, so the field keeps pointing at "userInfo"
						// for later switch changes.
						SharedPreferences sp = getSharedPreferences("updateinfo", 0);
						sp.edit().clear().commit();
					} catch (Exception e) { }

					try {
						ShareSDK.initSDK(getApplicationContext());
						Platform[] weibos = ShareSDK.getPlatformList(getApplicationContext());
						// Null entries are skipped, and any failure in the SDK calls is swallowed
						// so that logout continues.
						for (Platform p : weibos) {
							if (p != null) {
								p.removeAccount();
							}
						}
					} catch (Exception e) { }
					exitAccount();
					// Global state is reset before MainActivity starts, so the main screen opens
					// without the logged-out user.
					BeiKaoConstants.reinit();
					Intent intent = new Intent(SetHomeActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;

			default:
				break;
			}

		}
	};

	private SlideSwitcher.OnSwitchChangedListener onSwitch = new SlideSwitcher.OnSwitchChangedListener() {

		public void onSwitchChanged(SlideSwitcher obj, final int status) {

			// Status 0 turns a switch off and 1 turns it on; any other value changes nothing.
			switch (status) {
			case 0:
				if (obj == mSlideDown) {
					BeiKaoConstants.mWifiDown = false;
					sp.edit().putBoolean("wifiDown", BeiKaoConstants.mWifiDown).commit();
				} else if (obj == mSlideMode) {
					BeiKaoConstants.mNightMode = false;
					sp.edit().putBoolean("nightMode", BeiKaoConstants.mNightMode).commit();
				} else if (obj == mSlideNotify) {
					// Push is unregistered before the flag is cleared and saved.
					unRegisterXinge();
					BeiKaoConstants.mNotifySwitch = false;
					sp.edit().putBoolean("notifySwitch",BeiKaoConstants.mNotifySwitch).commit();
				}
				break;

			case 1:
				if (obj == mSlideDown) {
					BeiKaoConstants.mWifiDown = true;
					sp.edit().putBoolean("wifiDown", BeiKaoConstants.mWifiDown).commit();
				} else if (obj == mSlideMode) {
					BeiKaoConstants.mNightMode = true;
					sp.edit().putBoolean("nightMode", BeiKaoConstants.mNightMode).commit();
				} else if (obj == mSlideNotify) {
					registerXinge();
					BeiKaoConstants.mNotifySwitch = true;
					sp.edit().putBoolean("notifySwitch",BeiKaoConstants.mNotifySwitch).commit();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	private void registerXinge(){
		// Registration runs on a new thread; a failure is only logged and leaves mNotifySwitch set
		// to true.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = getApplicationContext();
				XGPushConfig.enableDebug(context, false);
				XGPushManager.registerPush(context, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
					}
				});
				// On old Android versions the push service has to be started explicitly
				if (Build.VERSION.SDK_INT < 11) {
					// Below API 11 the push service is started by hand right after registration is
					// requested.
					Intent service = new Intent(context, XGPushService.class);
					context.startService(service);
				}
			}
		}).start();
	}
	private void unRegisterXinge(){
		   // Unlike registration, this runs on the calling UI thread.
		   Context	context = this.getApplicationContext();
		   XGPushManager.unregisterPush(context);
	}
}
