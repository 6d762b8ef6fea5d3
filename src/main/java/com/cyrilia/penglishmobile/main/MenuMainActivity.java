/*
 * Sets up the app's main screen: a sliding menu whose left pane holds the MenuLeftActivity
 * fragment and whose centre pane holds the MenuHomeActivity fragment, both added in one
 * transaction in onCreate. onCreate also starts RemindService and LogService and registers the
 * activity for preference changes. Menu clicks open other activities and then close the menu.
 * Results from the two activities started for a result come back through onActivityResult to the
 * home fragment. The back key needs two presses to finish the activity.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.menu.MenuLeftActivity;
import com.cyrilia.penglishmobile.menu.SlidingMenu;
import com.cyrilia.penglishmobile.ranking.RankingContainer;
import com.cyrilia.penglishmobile.remind.RemindHomeActivity;
import com.cyrilia.penglishmobile.remind.RemindService;
import com.cyrilia.penglishmobile.set.PersonalCenterActivity;
import com.cyrilia.penglishmobile.set.SystemSetHomeActivity;
import com.cyrilia.penglishmobile.share.LogService;
import com.cyrilia.penglishmobile.shopping.ShoppingHomeActivity;
import com.evneto.util.MyApplication;

/**
 * 功能:程序的入口包含左边菜单和右边的内容显示
 */
public class MenuMainActivity extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	//管理左边菜单的SildingMenu
	SlidingMenu slidingMenu;

	MenuLeftActivity leftFragment;
	/**
	 * Set in onCreate and used by onActivityResult, which forwards every result to it.
	 */
	MenuHomeActivity homeFragment;
	//Fragment事物
	FragmentTransaction transaction;
	//记录返回键是否按下
	Boolean backPressed=false;
	//全局设置管理
	private SharedPreferences preferences=null;
	/**
	 * 关闭菜单
	 */
	public void closeMenu()
	{
		// Delegates to SlidingMenu, which only has a sliding view once setCenterView has run in
		// onCreate.
		slidingMenu.closeMenu();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request and result codes reach the fragment; the result Intent is replaced by
		// null, so the fragment cannot read extras from it.
		homeFragment.onActivityResult(requestCode, resultCode, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置全局窗口特征
	   //隐藏标题栏，必须放在setContentView方法前
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.application_menus_main);
		
		//设置设置管理者
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Changes to any key arrive in onSharedPreferenceChanged below, which ignores them.
		preferences.registerOnSharedPreferenceChangeListener(this);
		
		//启动消息服务和日志服务
		startService(new Intent(this,RemindService.class));
		// Both services are started again each time onCreate runs, for example after the activity
		// is recreated.
		startService(new Intent(this, LogService.class));
		//将主窗口对象添加到程序中
		MyApplication.getInstance().addActivity(this);
		// 获得SlidingMenu 对象
		slidingMenu = (SlidingMenu)findViewById(R.id.slidingMenu);
		 //  加载左边菜单 
		slidingMenu.setLeftView( getLayoutInflater().inflate(R.layout.application_menus_left, null));
        //  加载中间内容 
		slidingMenu.setCenterView( getLayoutInflater().inflate(R.layout.application_menus_home, null));
		//添加Fragment
		transaction = getSupportFragmentManager().beginTransaction();
		//添加左侧统计信息
		leftFragment=new MenuLeftActivity();
		transaction.replace(R.id.application_menus_left, leftFragment);
		
		//添加主界面
        homeFragment=new MenuHomeActivity();
        //将当前的屏幕宽度传递给MenuHomeActivity
        Bundle args=new Bundle();
        // Width of the current display in physical pixels, for example 1080 on a 1080-pixel-wide
        // portrait screen; the fragment reads it under the key ScreenWidth.
        args.putInt("ScreenWidth", getResources().getDisplayMetrics().widthPixels);
        homeFragment.setArguments(args);
        transaction.replace(R.id.application_menus_home, homeFragment);
        //提交数据
		transaction.commit();
		
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back is handled here; other keys and the key-up go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (backPressed==false) {
				// On the first press the event is consumed, the hint is shown, and a task built
				// with this activity is posted to run 3000 ms later.
				backPressed=true;
				Toast.makeText(MenuMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				//消除界面上的提示
		        new Handler().postDelayed(new ExitResetTask(this),3000L);
				return true;
			} else {
				// On a press while backPressed is still true, the activity finishes and the event
				// is still passed to the default handler.
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 根据点击的主菜单项来进行相应的动作 
	 * 
	 * */
	public void onMenuclick(View v)
	{
		// Ids not listed fall through and leave the menu open.
		switch (v.getId()) {
		case R.id.application_menu_setting: 
			 // Settings and shopping use request code 763, so their results return through
			 // onActivityResult to the home fragment; the other entries start without a result.
			 startActivityForResult(new Intent(getBaseContext() ,SystemSetHomeActivity.class),763);
			 this .closeMenu();	
			 break ;
		case R.id.application_menu_ranking: 
			 startActivity(new Intent(getBaseContext() ,RankingContainer.class));
			 this .closeMenu();	
			 break ;
		case R.id.application_menu_remind: 
			 startActivity(new Intent(getBaseContext() ,RemindHomeActivity.class));
			 this .closeMenu();	
			 break ;
		case R.id.application_menu_personal: 
			 startActivity(new Intent(getBaseContext() ,PersonalCenterActivity.class));
			 this .closeMenu();	
			 break ;
		case R.id.application_menu_shopping: 
			 startActivityForResult(new Intent(getBaseContext() ,ShoppingHomeActivity.class),763);
			 this .closeMenu();	
			 break ;
		
		}
	}
}
