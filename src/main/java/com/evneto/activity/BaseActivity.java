/*
 * A base activity with shared helpers: adding and removing screens in MyApplication's list,
 * closing them all through exit, the private "userInfo" preferences, and one progress dialog per
 * activity.
 */
package com.evneto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.evneto.util.MyApplication;
import com.evneto.util.MyDialog;

/**
 * 所有界面的基类: 把界面登记到 MyApplication 的界面栈中, 以便退出账号或程序时一起关闭。
 */
public class BaseActivity extends Activity {
	private ProgressDialog progress;

	/**
	 * Not called automatically; each screen must register itself.
	 */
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

	/**
	 * 进度框 (考研做题、答题卡和结果页); 再次显示时换下前一个
	 */
	public void showProgress(String message) {
		dismissProgress();
		progress = MyDialog.dialog(this, message);
	}

	public void showLoading(String message) {
		showProgress(message);
	}

	public void dismissProgress() {
		// The reference is kept after dismissing, so a second call finds the dialog not showing
		// and does nothing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
