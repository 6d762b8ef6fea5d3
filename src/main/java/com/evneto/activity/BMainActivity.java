/*
 * Runs the main screen: a sliding side menu, a four-tab bar and a container that shows one of four
 * fragments at a time. onCreate resets AppConfig, builds the views and fragments in that order,
 * then registers a card-update broadcast receiver, which onDestroy unregisters. Every onResume
 * calls refresh. refresh copies the stored user state from the "userInfo" preferences into the
 * AppConfig and BeiKaoConstants statics, updates the header, asks each fragment to refreshData,
 * hides the loading dialog and redraws the menu. When no user id is stored, autoLogin posts
 * Base64-encoded JSON credentials through ReadDataTask, and AutoLoginCallback handles the reply.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.personal.PersonalCenterActivity;
import com.evneto.adapter.HomeMenuAdapter;
import com.evneto.bean.UserBean;
import com.evneto.fragment.BaseFragment;
import com.evneto.fragment.ExerciseFragment;
import com.evneto.fragment.HomeFragment;
import com.evneto.fragment.RankingFragment;
import com.evneto.fragment.WodeFragment;
import com.evneto.util.AppConfig;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.NetMethod;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BMainActivity extends FragmentActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

	/**
	 * Holds the most recent request; autoLogin and loadUserServer each overwrite it with a new
	 * ReadDataTask.
	 */
	ReadDataTask					networkTask;
	public ImageView				avatarView;
	View							vipBadge;
	ProgressDialog					progressDialog;
	private TextView				cetTypeView, tabExamType, tabMember, tabRecord, tabMessage;
	SharedPreferences				prefs;
	
	private ExerciseFragment		exerciseFragment;
	private HomeFragment			homeFragment;
	private RankingFragment			rankingFragment;
	private WodeFragment			profileFragment;

	private IntentFilter			cardFilter;
	private CardUpdateReceiver		receiver;
	SlidingMenu						slidingMenu;
	private ArrayList<Fragment>		fragments;

	/**
	 * Passed to HomeMenuAdapter together with iconIds as the side-menu rows.
	 */
	static String[]					menuTitles		= { "考试类型", "会员中心", "消费记录", "消息中心", "用户反馈", "设置" };
	private Integer[]				iconIds			= { 2130837620, 2130837619, 2130837621,
			2130837613, 2130837616, 2130837614, 2130837618, 2130837617 };

	public ImageView				profileButton	= null;
	/** 用户名 **/
	private TextView				nameView		= null;
	/** 菜单界面列表 **/
	private ListView				menuList		= null;
	HomeMenuAdapter					menuAdapter		= null;

	/** 四级 六级名称数组 **/
	static String[]					cetTypeNames	= { "四级", "六级", "考研英语一", "考研英语二" };

	boolean firstLoad = true;
	
	int pendingTab = 0;
	
	/**
	 * replace removes whichever fragment is currently in R.id.container, so only one of the four
	 * is attached at a time.
	 */
	private void showFragment(Fragment homeFragment2) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.container, homeFragment2);
			transaction.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The dialog is created once and reused. show() runs before setContentView so the dialog's own
	 * layout is built first and the inflated loading layout then replaces it. A fresh view
	 * carrying the message is inflated on every call.
	 */
	private void showLoading(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		TextView viewById = (TextView) view.findViewById(R.id.progress_textview);
		viewById.setText(message);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Does nothing when the type is unchanged. Otherwise it stores the type in AppConfig and the
	 * preferences and refreshes the screen. It then broadcasts "action.update.data" with from=1
	 * when currentPage is 1 and from=2 when currentPage is 3; on any other page no broadcast is
	 * sent.
	 */
	final void changeCetType(int cetType) {
		int old = AppConfig.cetType;
		if (cetType != old) {
			prefs = getPrefs();
			AppConfig.cetType = cetType;
			// commit() writes synchronously, so the refresh on the next line reads the new value
			// back from the preferences.
			prefs.edit().putString("cetType", cetType + "").commit();
			refresh();
			// The flag is set after refresh, so it takes effect on the next refreshUserInfo (for
			// example on the next onResume). That call skips the avatar reload once and clears the
			// flag.
			needRefresh = true;
			if (AppConfig.currentPage == 1) {
				Intent intent = new Intent();
				intent.setAction("action.update.data");
				intent.putExtra("from", 1);
				sendBroadcast(intent);
			} else if (AppConfig.currentPage == 3) {
				Intent intent = new Intent();
				intent.setAction("action.update.data");
				intent.putExtra("from", 2);
				sendBroadcast(intent);
			}
			DataUtils.onSaveSystemShared(this);
		}
	}
	
	/**
	 * Must run before initFragments and before the first refresh, because both use the views found
	 * here.
	 */
	private void initViews() {
		
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		
		avatarView = (ImageView) findViewById(R.id.iconimg);
		cetTypeView = (TextView) findViewById(R.id.CETType);
		
		tabExamType = (TextView) findViewById(R.id.tabExamType);
		tabMember = (TextView) findViewById(R.id.tabMember);
		tabRecord = (TextView) findViewById(R.id.tabRecord);
		tabMessage = (TextView) findViewById(R.id.tabMessage);
		tabExamType.setOnClickListener(this);
		tabMember.setOnClickListener(this);
		tabRecord.setOnClickListener(this);
		tabMessage.setOnClickListener(this);
		// Needs all four tab views found above; it marks the first tab to match the home fragment
		// that initFragments shows.
		selectTab(1);
		
		profileButton = (ImageView) findViewById(R.id.btn_refresh);
		nameView = (TextView) findViewById(R.id.pshowvipname);
		vipBadge = findViewById(R.id.showvip);
		profileButton.setOnClickListener(this);

		/** 初始化菜单部分 **/
		menuList = (ListView) findViewById(R.id.listView);
		/** 初始化系统设置的状态 **/
		AppConfig.cetType = Integer.valueOf(getPrefs().getString("cetType", "1"));
		// Maps the stored code to a menu label: 1 gives cetTypeNames[0], 2 gives [1], 5 gives [2]
		// and 6 gives [3]. Any other code, for example 3, falls back to [0].
		String menuItemName = "";
		if (AppConfig.cetType == 1) {
			menuItemName = cetTypeNames[0];
		} else if (AppConfig.cetType == 2) {
			menuItemName = cetTypeNames[1];
		} else if (AppConfig.cetType == 5) {
			menuItemName = cetTypeNames[2];
		} else if (AppConfig.cetType == 6) {
			menuItemName = cetTypeNames[3];
		} else {
			menuItemName = cetTypeNames[0];
		}
		/** 初始化菜单视图适配器 **/
		menuAdapter = new HomeMenuAdapter(this, menuTitles, iconIds, menuItemName, firstLoad);
		menuList.setAdapter(menuAdapter);
		/** 添加消息的处理方法 **/
		menuList.setOnItemClickListener(menuItemListener);

	}
	
	/**
	 * Opens the private "userInfo" preferences once and caches them in prefs. loadUserServer reads
	 * the field directly, so it depends on an earlier call here, which initViews makes.
	 */
	final SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * The list order is home, exercise, ranking, profile; notifyFragments walks it in that order.
	 */
	private void initFragments() {
		profileButton.setOnClickListener(this);
		
		homeFragment = new HomeFragment();
		exerciseFragment = new ExerciseFragment();
		rankingFragment = new RankingFragment();
		profileFragment = new WodeFragment();
		
		fragments = new ArrayList<Fragment>();
		fragments.add(homeFragment);
		fragments.add(exerciseFragment);
		fragments.add(rankingFragment);
		fragments.add(profileFragment);
		
		showFragment(homeFragment);
	}

	private void showHomeFragment() {
		showFragment(homeFragment);
	}
	
	private void showRankingFragment() {
		showFragment(rankingFragment);
	}

	private void showProfileFragment() {
		showFragment(profileFragment);
	}

	/***
	 * 根据当前认证的用户的信息 更新用户信息到界面 User_Info
	 */
	private void refreshUserInfo() {
		// The stored user id and exam type always go into BeiKaoConstants, even when the device is
		// offline.
		prefs = getPrefs();
		BeiKaoConstants.mUserId = prefs.getString("userId", BeiKaoConstants.mUserId);
		BeiKaoConstants.mCetType = Integer.valueOf(prefs.getString("cetType", "1"));
		/**
		 * 判断网络是否连接
		 */
		if (NetMethod.isNetworkConnected(getApplicationContext())) {
			/** 通过本地的登录信息 初始化当前的用户的信息 **/
			AppConfig.cetType = Integer
					.valueOf(prefs.getString("cetType", "1"));
			// All four AppConfig exam fields receive the same cetType value.
			AppConfig.examType = AppConfig.examLevel = AppConfig.cetLevel = AppConfig.cetType;
			AppConfig.userId = prefs.getString("userId", "-1");
            Log.i("Tag", "BeiKaoConstants.mUserId:"+AppConfig.userId);
			/** 设置考试类型的文字 **/
			if (AppConfig.cetType == 1) {
				cetTypeView.setText("四级备考");
			} else if (AppConfig.cetType == 2) {
				cetTypeView.setText("六级备考");
			} else if (AppConfig.cetType == 5) {
				cetTypeView.setText("考研英语一");
			} else if (AppConfig.cetType == 6) {
				cetTypeView.setText("考研英语二");
			}

			/** 设置登录之后的用户名 **/
			if (AppConfig.userId.equals("-1")) {
				// "-1" means no stored user. An automatic login is attempted, and meanwhile the
				// header shows the logged-out name and default icon.
				autoLogin();
				AppConfig.notifySwitch = false;
				nameView.setText("未登录");
				DataUtils.onShowUserIcon(avatarView, "", "", true, this);
			} else {
				AppConfig.notifySwitch = prefs.getBoolean("notifySwitch", false);
				String userName = prefs.getString("userName", AppConfig.userName);
				String userPhone = prefs.getString("phone", AppConfig.phone);
				AppConfig.userName = userName;
				AppConfig.phone = userPhone;
				String grade = prefs.getString("grade", "0");
				String credit = prefs.getString("credit", "0");
				String image = prefs.getString("image", null);

				// The name is shown only when it is non-empty and not the literal text "null";
				// otherwise the phone number is shown.
				if (!TextUtils.isEmpty(userName) && !"null".equals(userName)) {
					nameView.setText(userName+"");
				} else {
					nameView.setText(userPhone+"");
				}

				String validDays = "0";
				try {
					validDays = prefs.getString("validDays", "0");
				} catch (Exception e) {}
				
				// validDays is stored as a string: "30" shows the VIP badge, while "0" or a
				// negative value hides it.
				if (Integer.valueOf(validDays) > 0) {
					vipBadge.setVisibility(View.VISIBLE);
				} else {
					vipBadge.setVisibility(View.INVISIBLE);
				}
				
				boolean refreshIcon = prefs.getBoolean("RefreshIcon", false);
				// When needRefresh is set, both avatar images are left as they are for this pass.
				if(!needRefresh) {
					DataUtils.onShowUserIcon(avatarView, image, AppConfig.userId, refreshIcon, this);
					DataUtils.onShowUserIcon(profileButton, image, AppConfig.userId, refreshIcon, this);
				} else {
					needRefresh = false;
				}
			}
		} else {
			// Without a network, all AppConfig state is reset and the header shows logged out,
			// whatever user is stored.
			AppConfig.reset();
			AppConfig.notifySwitch = false;
			nameView.setText("未登录");
		}
	}

	private void notifyFragments() {
		// The null check on the list makes this loop do nothing if it runs before initFragments.
		// Each entry is cast to BaseFragment to reach refreshData.
		for (int i = 0; fragments != null && i < fragments.size(); i++) {
			BaseFragment fragment = (BaseFragment) fragments.get(i);
			if (fragment != null) {
				fragment.refreshData();
			}
		}
	}

	/** 创建卡片信息更新的广播过滤器 **/
	private IntentFilter createCardFilter() {
		if (cardFilter == null) {
			cardFilter = new IntentFilter();
		}
		cardFilter.addAction("action.update.card");
		return cardFilter;
	}

	/**
	 * Set in onCreate from the "flag" intent extra, defaulting to 0.
	 */
	private int fromFlag = -1;

	/**
	 * 使用本地保存的账号信息自动登录
	 */
	private void autoLogin() {
		// The dialog is shown before the preferences are read and the request is built.
		showLoading("加载中...");
		/* 设置本地缓存的用户信息 */
		prefs = getPrefs();
		/* 从系统中获取当前登录的用户的电话号码 用户的登录密码 */
		String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		String userToken = prefs.getString("userPwd", "");
		String userName = prefs.getString("phone", "");
		String email = prefs.getString("email", "");

		/* 判断用户是否登陆了邮箱 如果登录了,使用email地址登录 */
		if (TextUtils.isEmpty(userName) || userName.equals("null")) {
			// When no phone number is stored, or it is the literal "null", the stored email is
			// used as the login name.
			userName = email;
		}

		/* 判断token信息的合法性 */
		if ((!TextUtils.isEmpty(userToken) || userToken.equals("null"))
				&& (!TextUtils.isEmpty(userName) || userName.equals("null"))) {
			// The credentials, the device id and user type "1" are serialized to JSON.
			// Base64.DEFAULT then encodes them, which inserts line breaks, and the result is sent
			// as the single "q" parameter to baseUrl plus loginPath.
			UserBean userBean = new UserBean();
			userBean.setLoginName(userName);
			userBean.setPasswd(userToken);
			userBean.setCurrentDev(deviceId);
			userBean.setUserType("1");
			String jsonString = GsonUtils.toJson(userBean);

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			byte[] bytes = jsonString.getBytes();
			byte[] infoBytes = Base64.encode(bytes, Base64.DEFAULT);
			String infoInString = new String(infoBytes);
			parameters.add(new BasicNameValuePair("q", infoInString));
			String url = AppConfig.baseUrl + AppConfig.loginPath;
			AutoLoginCallback loginCallBack = new AutoLoginCallback(this);
			/* 请求接口 保存结果 */
			networkTask = new ReadDataTask(this, url, parameters,
					loginCallBack, true);
			networkTask.execute("");
		}
	}

	/** 获取用户购买商品的使用情况 **/
	final void loadUserServer() {
		// Unlike the login, the user id and product ids are sent as plain form fields;
		// UserServerCallback handles the reply.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		String userId = prefs.getString("userId", "-1");
		parameters.add(new BasicNameValuePair("userId", userId));
		parameters.add(new BasicNameValuePair("productId", "1,6"));

		String url = AppConfig.baseUrl + "/sso/getUserServer";
		UserServerCallback loginCallBack = new UserServerCallback(this);
		/* 请求接口 保存结果 */
		networkTask = new ReadDataTask(this, url, parameters, loginCallBack, true);
		networkTask.execute("");
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	};

	/**
	 * 刷新界面
	 */
	public void refresh() {
		// User info is reloaded before the fragments are notified, so AppConfig already holds the
		// new values when refreshData runs.
		refreshUserInfo();
		notifyFragments();
		dismissLoading();
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Indexes 1 to 4 leave exactly one tab selected; any other index leaves the selection
	 * unchanged.
	 */
	public void selectTab(int index) {
		if(index == 1) {
			tabExamType.setSelected(true);
			tabMember.setSelected(false);
			tabRecord.setSelected(false);
			tabMessage.setSelected(false);
		} else if(2 == index){
			tabExamType.setSelected(false);
			tabMember.setSelected(true);
			tabRecord.setSelected(false);
			tabMessage.setSelected(false);
		} else if(3 == index){
			tabExamType.setSelected(false);
			tabMember.setSelected(false);
			tabRecord.setSelected(true);
			tabMessage.setSelected(false);
		} else if(4 == index){
			tabExamType.setSelected(false);
			tabMember.setSelected(false);
			tabRecord.setSelected(false);
			tabMessage.setSelected(true);
		}
	}

	/**
	 * The "from" value travels to the fragment in a Bundle through setArgs before the fragment is
	 * shown; the tab bar passes 1.
	 */
	public void showExerciseFragment(int from){
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("from", from);
			exerciseFragment.setArgs(bundle);
			showFragment(exerciseFragment);
			
		} catch (Exception e) {
		}
	}

	/**
	 * 菜单选项的点击事件处理
	 */
	private AdapterView.OnItemClickListener menuItemListener = new MenuItemClickListener(this);

	/**
	 * Set by changeCetType and cleared by the next refreshUserInfo that sees it.
	 */
	boolean needRefresh = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request and result code pair 777 and 888 is handled. If no user id is stored
		// afterwards, the state is reset to logged out ("-1"), saved and redrawn.
		if (requestCode == 777
				&& resultCode == 888) {
			String userId = getPrefs().getString("userId", "");
			if (TextUtils.isEmpty(userId)) {
				AppConfig.userName = "未登录";
				AppConfig.userId = "-1";
				DataUtils.onSaveSystemShared(BMainActivity.this);
				refresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	long lastBackTime = 0;
	
	boolean firstBackPress = true;
	
	@Override
	public void onBackPressed() {
		// Exiting takes two presses within 2000 ms. With a first press at t, a second at t+1500
		// exits. A second at t+2500 only resets the flag, so the next press counts as a first
		// press again.
		if(firstBackPress){
			lastBackTime = System.currentTimeMillis();
			firstBackPress = false;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else {
			firstBackPress = true;
			if (System.currentTimeMillis() - lastBackTime < 2000) {
				// 释放所有
				AppConfig.reset();
				MyApplication.getInstance().exit();
				System.gc();
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab click marks its tab and swaps in its fragment. The header button opens
		// LoginActivity when no user is stored ("-1"), otherwise PersonalCenterActivity, and
		// closes the side menu in both cases.
		switch (v.getId()) {
			case R.id.tabExamType:
				selectTab(1);
				
				showHomeFragment();
				break;
			case R.id.tabMember:
				selectTab(2);
				showExerciseFragment(1);
				break;
			case R.id.tabRecord:
				selectTab(3);
				
				showRankingFragment();
				break;
			case R.id.tabMessage:
				selectTab(4);
				
				showProfileFragment();
				break;
			case R.id.btn_refresh:
				if (AppConfig.userId.equals("-1")) {
					startActivity(new Intent(this, LoginActivity.class));
					if (slidingMenu != null) {
						slidingMenu.closeMenu();
					}
				} else {
					startActivity(new Intent(this, PersonalCenterActivity.class));
					if (slidingMenu != null) {
						slidingMenu.closeMenu();
					}
				}
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);

		MyApplication.getInstance().addActivity(this);
		
		//初始化常量
		AppConfig.reset();
		
		/** 初始化所有用到的界面元素: 侧滑菜单 **/
		initViews();
		
		/** 初始化fragment列表：首页、练一练、排名、我的 **/
		initFragments();

		fromFlag = getIntent().getIntExtra("flag", 0);

		cardFilter = createCardFilter();
		receiver = new CardUpdateReceiver(this);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, cardFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the login or personal screens shows the current
		// user state.
		refresh();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if (slidingMenu != null) {
			slidingMenu.closeMenu();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the key "userinfo" triggers a refresh; changes to other keys are ignored.
		if (key.equals("userinfo")) {
			refresh();
		}
	}

	/**
	 * Uses the public void (View) signature that a layout's android:onClick attribute requires.
	 */
	public void toggleMenu(View view) {
		slidingMenu.toggle();
	}

}
