/*
 * Hosts the main screen. A four-tab bottom bar (首页, 备考, 排行, 我的) swaps one of four reused fragments
 * into content_frame, and a left drawer shows the user's profile summary above a menu list.
 * onCreate wires the views in init and builds the menu. It then loads user data from the
 * "userInfo" preferences into static BeiKaoConstants fields and the drawer header. The drawer menu
 * toggles between its main items and an exam-type list; picking a new type stores it, posts it to
 * the server and broadcasts "action.update.data".
 */
package com.evneto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.personal.PersonalCenterActivity;
import com.evneto.activity.remind.RemindHomeActivity;
import com.evneto.activity.vip.ConsumeRecordActivity;
import com.evneto.activity.vip.TaskCenterActivity;
import com.evneto.activity.vip.VipCenterActivity;
import com.evneto.adapter.HomeMenuAdapter;
import com.evneto.bean.UserBean;
import com.evneto.fragment.BeiKaoFragment;
import com.evneto.fragment.MainHomeFragment;
import com.evneto.fragment.MainRankingFragment;
import com.evneto.fragment.WodeFragment;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyApplication;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends FragmentActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, DrawerLayout.DrawerListener,
		View.OnClickListener {

	/**
	 * Public static so other classes can read whether the drawer is showing; kept current by
	 * onDrawerOpened and onDrawerClosed.
	 */
	public static boolean isDrawerOpen = false;

	private DrawerLayout drawer;

	Context mcontext;

	// 首页
	private LinearLayout linear_shouye;
	// 备考
	private LinearLayout linear_beikao;
	// 排行
	private LinearLayout linear_paihang;
	// 我的
	private LinearLayout linear_wode;

	private MainHomeFragment fragment1;

	private BeiKaoFragment fragment2;

	private MainRankingFragment fragment3;

	private WodeFragment fragment4;

	private ReadDataTask mReadDataTask;

	private TextView title;

	public ImageView left_image;

	/**
	 * Icons for the drawer's main menu; index i pairs with mItemName[i], and the click handler
	 * relies on this order (0 exam type, 1 tasks, 2 VIP, 3 consumption, 4 messages, 5 feedback, 6
	 * settings, 7 reminders).
	 */
	private Integer[] mItemIcon = { R.drawable.home_left_type,
			R.drawable.home_left_task, R.drawable.home_left_vip,
			R.drawable.home_left_consume, R.drawable.home_left_message,
			R.drawable.home_left_feedback, R.drawable.home_left_set,
			R.drawable.home_left_remind };

	private String[] mItemName = { "考试类型", "任务中心", "会员中心", "消费记录", "消息中心",
			"用户反馈", "设置", "学习提醒" };

	/**
	 * Labels for the exam-type list shown when the menu leaves icon mode; only positions 0 and 1
	 * are selectable and map to cetType 1 and 2.
	 */
	private String[] mCetType = { "四级", "六级", "专四", "专八", "考研", "考博" };

	public ImageView mIvUserIcon = null;
	private TextView mTvUserName = null;
	private TextView mTvUserCredit1 = null;
	private TextView mTvUserGrade1 = null;

	private ListView mMenuList = null;
	private HomeMenuAdapter mAdapter = null;

	// 菜单是否显示主选项（带图标）
	private Boolean mHasIcon = true;

	/**
	 * Last exam type picked from the drawer list, stored as position + 1; it starts at 0, so the
	 * first pick always reaches onModifyCetType, which does its own check against
	 * BeiKaoConstants.mCetType.
	 */
	private int tmpCetType = 0;

	// 进入方式
	private int flag = -1;

	/**
	 * Set by onModifyCetType so the next onInitUserInfo skips reloading the user icons once, then
	 * cleared there.
	 */
	boolean isCetTypeChanged = false;

	/**
	 * Assigned to the "userInfo" preferences in onInitUserInfo or onActivityResult; null until one
	 * of them runs.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		mcontext = this;

		MyApplication.getInstance().addActivity(this);
		
		// Entry mode from the launching intent: 1 opens the 备考 tab, 3 the ranking tab, and
		// anything else, including the default 0, the home tab; see the end of init.
		flag = getIntent().getIntExtra("flag", 0);

		SharedPreferences pf = PreferenceManager
				.getDefaultSharedPreferences(this);// 获得参数列表

		// Registered on the default preferences, not on "userInfo"; onSharedPreferenceChanged
		// reacts only to the key "userinfo" there.
		pf.registerOnSharedPreferenceChangeListener(this);

		// init must run first because the two calls after it write into the views it looks up.
		init();

		onInitMenuList();

		onInitUserInfo();
		
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		filter = initFilter();
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
		
	}

	private void init() {
		left_image = (ImageView) findViewById(R.id.left_image);

		title = (TextView) findViewById(R.id.title);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.setDrawerListener(this);

		linear_shouye = (LinearLayout) findViewById(R.id.linear_shouye);
		linear_beikao = (LinearLayout) findViewById(R.id.linear_beikao);
		linear_paihang = (LinearLayout) findViewById(R.id.linear_paihang);
		linear_wode = (LinearLayout) findViewById(R.id.linear_wode);

		// Only types 1 and 2 set a title; any other value leaves the layout's text.
		if (BeiKaoConstants.mCetType == 1) {

			title.setText("四级备考");

		} else if (BeiKaoConstants.mCetType == 2) {
			title.setText("六级备考");

		}

		left_image.setVisibility(View.VISIBLE);

		// Clears the background so the user icon drawn later by DataUtils.onShowUserIcon shows
		// alone.
		left_image.setBackgroundResource(0);
		linear_shouye.setBackgroundResource(R.drawable.bottom_btn_pressed);

		left_image.setOnClickListener(this);
		linear_shouye.setOnClickListener(this);
		linear_beikao.setOnClickListener(this);
		linear_paihang.setOnClickListener(this);
		linear_wode.setOnClickListener(this);

		mIvUserIcon = (ImageView) findViewById(R.id.mIvUserIcon);
		mTvUserName = (TextView) findViewById(R.id.mUserName);
		mTvUserCredit1 = (TextView) findViewById(R.id.mTvUserCredit1);
		mTvUserGrade1 = (TextView) findViewById(R.id.mTvUserGrade1);
		mainmenu_vip_icon = findViewById(R.id.mainmenu_vip_icon);

		// If reading fails, the catch keeps "0" and the VIP badge starts hidden; onInitUserInfo
		// repeats this check after sp is assigned.
		String validDays = "0";
		try {
			validDays = sp.getString("validDays", "0");
		} catch (Exception e) {
		}
		
		if (Integer.valueOf(validDays) > 0)
			mainmenu_vip_icon.setVisibility(View.VISIBLE);
		else
			mainmenu_vip_icon.setVisibility(View.INVISIBLE);

		mIvUserIcon.setOnClickListener(this);

		// Each tab fragment is created once here and reused by every later tab switch, so it lives
		// as long as the activity.
		fragment1 = new MainHomeFragment();
		fragment2 = new BeiKaoFragment();
		fragment3 = new MainRankingFragment();
		fragment4 = new WodeFragment();
		
		// goBeiKao also highlights its tab and passes "from" = 1 to the fragment; the other two
		// branches only replace the fragment.
		if(flag==1){
			goBeiKao(1);
		}
		else if (flag == 3) {
			UpdateFragment(fragment3);
		} else {
			UpdateFragment(fragment1);
		}
	}
	
	private IntentFilter filter;
	private MyReceiver receiver;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Reacts to "action.update.card" by moving the tab highlight to 备考; it does not replace the
	 * fragment being shown.
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			linear_shouye.setBackgroundResource(0);

			linear_beikao.setBackgroundResource(R.drawable.bottom_btn_pressed);

			linear_paihang.setBackgroundResource(0);

			linear_wode.setBackgroundResource(0);
		}
	};
	
	/**
	 * Reuses the existing filter if there is one and adds the single action this receiver handles.
	 */
	private IntentFilter initFilter(){
		if(filter==null){
			filter = new IntentFilter();
		}
		
		filter.addAction("action.update.card");
		return filter;
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_shouye:
			goShouYe();
			break;
		case R.id.linear_beikao:
			goBeiKao(1);
			break;
		case R.id.linear_paihang:
			goPaiHang();
			break;
		case R.id.linear_wode:
			goWoDe();
			break;
		// Guest sessions use the user id "100000". They are sent to login and signed-in users to
		// their personal center; the drawer closes either way.
		case R.id.mIvUserIcon:
			if (BeiKaoConstants.mUserId.equals("100000")) {
				Intent in = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(in);
			} else {
				Intent in = new Intent(MainActivity.this,PersonalCenterActivity.class);
				startActivity(in);

			}
			drawer.closeDrawer(Gravity.LEFT);
			break;
		case R.id.left_image:
			drawer.openDrawer(Gravity.LEFT);
			break;
		}
	}

	private void goShouYe() {
		linear_shouye.setBackgroundResource(R.drawable.bottom_btn_pressed);

		linear_beikao.setBackgroundResource(0);

		linear_paihang.setBackgroundResource(0);

		linear_wode.setBackgroundResource(0);

		UpdateFragment(fragment1);
	}

	/**
	 * The parameter shadows the field flag; its value reaches BeiKaoFragment as the "from"
	 * argument before the fragment is shown.
	 */
	private void goBeiKao(int flag) {
		linear_shouye.setBackgroundResource(0);

		linear_beikao.setBackgroundResource(R.drawable.bottom_btn_pressed);

		linear_paihang.setBackgroundResource(0);

		linear_wode.setBackgroundResource(0);

		Bundle bundle = new Bundle();
		bundle.putInt("from", flag);
		fragment2.setArguments(bundle);
		UpdateFragment(fragment2);
	}

	private void goPaiHang() {
		linear_shouye.setBackgroundResource(0);

		linear_beikao.setBackgroundResource(0);

		linear_paihang.setBackgroundResource(R.drawable.bottom_btn_pressed);

		linear_wode.setBackgroundResource(0);

		UpdateFragment(fragment3);
	}

	private void goWoDe() {
		linear_shouye.setBackgroundResource(0);

		linear_beikao.setBackgroundResource(0);

		linear_paihang.setBackgroundResource(0);

		linear_wode.setBackgroundResource(R.drawable.bottom_btn_pressed);

		UpdateFragment(fragment4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 777 is the request code used when opening SetHomeActivity from menu position 6. On
		// result 888, an empty stored userId resets the session to the guest name and id and saves
		// it through DataUtils.onSaveSystemShared.
		if (requestCode == 777 && resultCode == 888) {
			if(sp==null)
				sp = getSharedPreferences("userInfo", 0);

			String uid = sp.getString("userId", "");
			if (TextUtils.isEmpty(uid)) {
				BeiKaoConstants.mUserName = "游客";
				BeiKaoConstants.mUserId = "100000";
				DataUtils.onSaveSystemShared(this);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 初始化用户信息
	private void onInitUserInfo() {
		
		// Reads profile values from "userInfo"; name and id fall back to the current
		// BeiKaoConstants values, so an empty file keeps the present session.
		if(sp==null){
			sp = getSharedPreferences("userInfo", 0);
		}

		String userName = sp.getString("userName", BeiKaoConstants.mUserName);
		String grade = sp.getString("grade", "0");
		String credit = sp.getString("credit", "0");
		String image = sp.getString("image", null);
		String userId = sp.getString("userId", BeiKaoConstants.mUserId);

		// This local shadows the field but opens the same "userInfo" file, since the mode 0 used
		// above equals MODE_PRIVATE.
		SharedPreferences sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		
		// The type is stored as a string: "1" or "2" gives the exam type, and a missing key
		// defaults to 1 (四级).
		BeiKaoConstants.mCetType = Integer.valueOf(sp.getString("cetType", "1"));
		
		// For types 1 and 2 the menu is rebuilt so its exam-type label matches the value just
		// read.
		if (BeiKaoConstants.mCetType == 1) {
			
			title.setText("四级备考");
			
			onInitMenuList();
			
		} else if (BeiKaoConstants.mCetType == 2) {
			title.setText("六级备考");
			
			onInitMenuList();
		}
		String validDays = "0";
		try {
			validDays = sp.getString("validDays", "0");
		} catch (Exception e) {
		}
		
		// 判断是否大于0
		if (Integer.valueOf(validDays) > 0){ // 会员用户
			mainmenu_vip_icon.setVisibility(View.VISIBLE);
		}
		else{ // 普通用户
			mainmenu_vip_icon.setVisibility(View.INVISIBLE);
		}
		// 判断用户是否登录操作
		if (userId.equals("100000")) {

			BeiKaoConstants.mNightMode = false;
			BeiKaoConstants.mWifiDown = false;
			BeiKaoConstants.mNotifySwitch = false;

			mTvUserName.setText("游客");
			mTvUserCredit1.setText("--");
			mTvUserGrade1.setText("--");
			DataUtils.onShowUserIcon(left_image, "", userId, true, this);
			DataUtils.onShowUserIcon(mIvUserIcon, "", userId, true, this);

		} else {
			BeiKaoConstants.mNightMode = sp.getBoolean("nightMode", false);
			BeiKaoConstants.mWifiDown = sp.getBoolean("wifiDown", false);
			BeiKaoConstants.mNotifySwitch = sp.getBoolean("notifySwitch", false);

			mTvUserName.setText(userName);
			mTvUserCredit1.setText(credit);
			mTvUserGrade1.setText(grade);

			// The stored "RefreshIcon" flag is passed to onShowUserIcon as its refresh argument.
			Boolean refresh = sp.getBoolean("RefreshIcon", false);
			
			// Right after an exam-type change the icon reload is skipped once and the flag is
			// reset, so the next call draws the icons again.
			if (!isCetTypeChanged) {
				DataUtils.onShowUserIcon(left_image, image, userId, refresh, this);
				DataUtils.onShowUserIcon(mIvUserIcon, image, userId, refresh, this);
			} else {
				isCetTypeChanged = false;
			}
		}

	}

	// MainMenuList初始化
	private void onInitMenuList() {
		// Builds a new adapter on each call and reads cetType again from "userInfo", so the 考试类型
		// label shows 六级 for 2 and 四级 for 1 or any other value.
		mMenuList = (ListView) findViewById(R.id.mMenuList);
		
		BeiKaoConstants.mCetType = Integer.valueOf(getSharedPreferences("userInfo", 0).getString("cetType", "1"));
		
		String initType = "四级";
		if (BeiKaoConstants.mCetType == 1) {
			initType = "四级";
		} else if (BeiKaoConstants.mCetType == 2) {
			initType = "六级";
		}
		
		mAdapter = new HomeMenuAdapter(this, mItemName, mItemIcon, initType, mHasIcon);
		mMenuList.setAdapter(mAdapter);

		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mHasIcon selects the list mode: true shows the eight main items with icons,
				// false shows the exam-type labels from mCetType.
				if (mHasIcon) {
					// Position 0 (考试类型) switches the same list into exam-type mode and passes the
					// current type's label so the adapter can mark it; types other than 1 and 2
					// pass an empty label.
					if (position == 0) {
						mHasIcon = false;
						BeiKaoConstants.mCetType = Integer.valueOf(getSharedPreferences("userInfo", 0).getString("cetType", "1"));
						if (BeiKaoConstants.mCetType == 1) {
							mAdapter.onRefresh(mCetType, "四级", mHasIcon);
						} else if (BeiKaoConstants.mCetType == 2) {
							mAdapter.onRefresh(mCetType, "六级", mHasIcon);
						} else {
							mAdapter.onRefresh(mCetType, "", mHasIcon);
						}

					}

					else {

						if (position == 1) {

							// Task center, consumption records and messages need an account: for
							// the guest id "100000", MyDialog.showAlter is shown instead.
							if (BeiKaoConstants.mUserId.equals("100000")) {
                                MyDialog.showAlter(MainActivity.this);
							} else {

								Intent in = new Intent(MainActivity.this,TaskCenterActivity.class);
								startActivity(in);
							}
							
						}
						
						else if(position==2) {
                           Intent in = new Intent(MainActivity.this,VipCenterActivity.class);
						   startActivity(in);
						}
						
						else if (position == 3) {
							if (BeiKaoConstants.mUserId.equals("100000")) {
                                 MyDialog.showAlter(MainActivity.this);
							} else {

								Intent in = new Intent(MainActivity.this,ConsumeRecordActivity.class);
								startActivity(in);

							}
							
						} else if (position == 4) {
							if (BeiKaoConstants.mUserId.equals("100000")) {
								MyDialog.showAlter(MainActivity.this);

							} else {

						    	Intent in = new Intent(MainActivity.this,MessageListActivity.class);
								startActivity(in);
							}
						} else if (position == 5) {

							Intent in = new Intent(MainActivity.this,FeedbackDetailsActivity.class);
							startActivity(in);
							
						} else if (position == 6) {
							Intent in = new Intent(MainActivity.this,SetHomeActivity.class);
							// Started for result with code 777 so onActivityResult can check the
							// session when settings return.
							startActivityForResult(in, 777);
						} else if (position == 7) {
							Intent in = new Intent(MainActivity.this,RemindHomeActivity.class);
							startActivity(in);
						}

						// Runs after any main item at positions 1 to 7, including the ones that
						// only show the guest dialog.
						drawer.closeDrawer(Gravity.LEFT);

					}
				} else {
					// In type mode, position 0 or 1 becomes cetType 1 or 2. For example, tapping
					// 六级 at position 1 gives 2 and calls onModifyCetType(2) unless tmpCetType is
					// already 2; the list then returns to icon mode with label "六级". Higher
					// positions only show a toast.
					if (position <= 1) {
						
						if(tmpCetType != (position + 1)){
                            onModifyCetType(position + 1);
                        }

						mHasIcon = true;
						tmpCetType = position + 1;
						mAdapter.onRefresh(mItemName, mCetType[position], mHasIcon);
						
					}

					else {
						Toast.makeText(MainActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
					}

				}

			}
		});

	}

	/**
	 * Does nothing if the type equals BeiKaoConstants.mCetType. Otherwise it updates the static
	 * field, posts the type to the server, marks isCetTypeChanged and commits "cetType" to
	 * "userInfo". It broadcasts "action.update.data" with "from" 1 when BeiKaoConstants.enter is
	 * 1, or "from" 2 when it is 3, and sends nothing for other values.
	 */
	private void onModifyCetType(int cetType) {
		if (cetType != BeiKaoConstants.mCetType) {
			BeiKaoConstants.mCetType = cetType;
			
			updateCettype(cetType);
			
			isCetTypeChanged = true;
			SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
			// commit writes synchronously, so later reads of "cetType", as in onInitMenuList, see
			// the new value at once.
			sp.edit().putString("cetType", String.valueOf(cetType)).commit();

			if (BeiKaoConstants.enter == 1) {
				Intent intent = new Intent();
				intent.setAction("action.update.data");
				intent.putExtra("from", 1);
				sendBroadcast(intent);

			} else if (BeiKaoConstants.enter == 3) {
				Intent intent = new Intent();
				intent.setAction("action.update.data");
				intent.putExtra("from", 2);
				sendBroadcast(intent);
            }

			DataUtils.onSaveSystemShared(this);
		}
	}

	// 向服务器同步考试类型
	protected void updateCettype(int cetType) {
		// Sends the user id and new type as a Gson-serialized UserBean in one "q" parameter to
		// LANURL + UpdtInfo; Long.valueOf needs mUserId to be numeric, which the guest id "100000"
		// is.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		UserBean user = new UserBean();
		user.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
		user.setCetType(cetType);// 1代表四级，2代表六级

		String param = DataUtils.getGson().toJson(user);

		list.add(new BasicNameValuePair("q", param));

		final String path = BeiKaoConstants.LANURL + BeiKaoConstants.UpdtInfo;

		updateCbk jsonCallback = new updateCbk();
		// The task is kept in mReadDataTask so the callback can cancel it and drop the reference
		// when the result arrives.
		mReadDataTask = new ReadDataTask(this, path, list, jsonCallback, false);
		mReadDataTask.execute("");

	}
	
	private class updateCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// Cancels and clears the stored task once a result arrives, so the field is null again
			// before the next type change.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result.equals("netError") || result.contentEquals("errorSystem")|| result.equals("errorException")) {

			}

			if (result.equals("netError")) {

			} else {
				
			}

		}

	}

	
	/**
	 * Replaces whatever is in content_frame with the given fragment; the transaction is not added
	 * to the back stack, so Back goes to onBackPressed rather than to earlier tabs.
	 */
	private void UpdateFragment(Fragment fragment) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();// 开启一个Fragment事务
		ft.replace(R.id.content_frame, fragment);

		ft.commit();// 提交事务

	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Only the exact, case-sensitive key "userinfo" on the default preferences triggers a
		// reload.
		if (key.equals("userinfo")) {

			onInitUserInfo();
		}
	}

	/**
	 * State for the double-press exit: the time of the first press, and whether the next press
	 * counts as a first press.
	 */
	long firstTime = 0;
	boolean firstPress = true;

	@Override
	public void onBackPressed() {

		if (firstPress) {
			firstTime = System.currentTimeMillis();
			firstPress = false;

			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

		} else {
			firstPress = true;

			long secondTime = System.currentTimeMillis();
			// Exiting takes two presses within 2000 ms. A press at 0 ms and another at 1500 ms
			// exits; a second press at 2500 ms only resets firstPress, so the next press starts
			// over with a new toast.
			if (secondTime - firstTime < 2000) {
				
				// Static session values are reset before MyApplication closes its tracked
				// activities.
				BeiKaoConstants.reinit();
				
				MyApplication.getInstance().exit();
				super.onBackPressed();
				
			}
		}
	}
	
// =================================DrawerListener Method start========================================
	
	public void onDrawerClosed(View drawerView) {

		isDrawerOpen = false;

	}

	public void onDrawerOpened(View drawerView) {

		isDrawerOpen = true;

	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

// =================================DrawerListener Method End========================================	
	
	View mainmenu_vip_icon;
}
