/*
 * Application subclass that runs once at startup. It loads the server addresses from a properties
 * bundle into the static fields of BeiKaoConstants and AppConfig, creates the app's file directory
 * and records the screen size. It also keeps a list of activities registered through addActivity,
 * so that exit() can finish them all. Activities must register and unregister themselves, because
 * nothing here tracks them automatically.
 */
package com.evneto.util;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 程序的 Application: 保存打开过的界面, exit() 时全部关闭。
 */
public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so code that runs after startup gets the real application object.
	 */
	private static MyApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 服务器地址来自配置 beikao.properties, 其中 type 选择使用哪一组
		ResourceBundle rb = ResourceBundle.getBundle("beikao");
		// The "type" value picks the key prefix. For example, type=x makes the next lines read
		// x.lan_url, x.media_url and so on. A missing key makes getString throw
		// MissingResourceException.
		String env = rb.getString("type");
		BeiKaoConstants.LANURL = rb.getString(env + ".lan_url");
		BeiKaoConstants.Media_URL = rb.getString(env + ".media_url");
		BeiKaoConstants.downloadAddr = rb.getString(env + ".download_addr");
		BeiKaoConstants.updataAddr = rb.getString(env + ".updata_addr");
		BeiKaoConstants.Bin_URL = rb.getString(env + ".bin_url");
		BeiKaoConstants.Share_URL = rb.getString(env + ".share_url");
		// 考种选择版 (AppConfig) 用同一组服务器地址
		AppConfig.baseUrl = AppConfig.serverUrl = BeiKaoConstants.LANURL;
		AppConfig.resourceUrl = AppConfig.audioBaseUrl = AppConfig.wordAudioUrl = BeiKaoConstants.Media_URL;
		AppConfig.themeResourceUrl = AppConfig.mediaImageUrl = BeiKaoConstants.Media_URL;
		AppConfig.noteImageUrl = BeiKaoConstants.downloadAddr;
		AppConfig.shareBaseUrl = AppConfig.shareUrl = BeiKaoConstants.Share_URL;
		// 程序的文件目录 (下载、截图、头像等存放在其中)
		new File(BeiKaoConstants.dir).mkdirs();
		// 屏幕尺寸, 各界面按它排版
		BeiKaoConstants.ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Measured in pixels from the application's resources at startup and not updated later.
		BeiKaoConstants.ScreenHeight = getResources().getDisplayMetrics().heightPixels;
		AppConfig.screenWidth = BeiKaoConstants.ScreenWidth;
		AppConfig.screenHeight = BeiKaoConstants.ScreenHeight;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		// Removing an activity that is not in the list changes nothing.
		activityList.remove(activity);
	}

	/**
	 * 关闭所有登记的界面
	 */
	public void exit() {
		// Iterates over a copy so the list can change while activities finish without breaking the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			// Activities already finishing are skipped, and the list is cleared afterwards either
			// way.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
