package com.evneto.activity;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evneto.util.MyApplication;

/**
 * 所有界面的基类: 把界面登记到 MyApplication 的界面栈中, 以便退出账号或程序时一起关闭。
 */
public class BaseActivity extends Activity {

	public void addActivity(Activity activity) {
		MyApplication.getInstance().addActivity(activity);
	}

	public void removeActivity(Activity activity) {
		MyApplication.getInstance().removeActivity(activity);
	}

	/**
	 * 退出账号: 关闭已打开的界面 (登录状态由调用者清除)
	 */
	public void exitAccount() {
		MyApplication.getInstance().exit();
	}

	/**
	 * 用户信息 (userInfo)
	 */
	public SharedPreferences getPrefs() {
		return getSharedPreferences("userInfo", MODE_PRIVATE);
	}
}
