/*
 * A dialog-style activity, pinned to the bottom of the screen, that runs in one of two modes
 * depending on the intent's "flag" extra. "ERROR" shows a menu whose options open
 * SpecialExerciseActivity with a category code and a theme id. Any other flag, or none, shows
 * share buttons that send the title, link, text and images from the intent through ShareSDK. The
 * activity listens for the share outcome itself. A completed share advances a credit counter, a
 * cancelled or failed one shows a toast, and both then close the screen. When opened with
 * "ltshare", each share attempt also adds to a per-user count and sets result code 101.
 */
package com.evneto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.UserIntegradeAction;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.CreditUtil;
import com.evneto.util.IUserCredit;

import java.util.HashMap;

public class ShareDialogActivity extends BaseActivity implements OnClickListener, PlatformActionListener {

	LinearLayout wechatMoment;
	LinearLayout wechatSend;
	LinearLayout qqFriend;
	LinearLayout qZone;
	LinearLayout qqWeibo;
	LinearLayout douban;
	LinearLayout sinaWeibo;
	Button btCancel;
	/**
	 * Filled from intent extras only in share mode; they remain null in error mode.
	 */
	String title, content, titleUrl, imgUrl, imgPath;
	/**
	 * Filled only in error mode and passed on to SpecialExerciseActivity.
	 */
	String themeId, themetypeId;
	LinearLayout lyck, lycz, lysj, lyqx;
	/**
	 * True only when the flag extra is "ltshare"; it decides whether shareContent updates the
	 * per-user count.
	 */
	boolean isFromLottery = false;
	/**
	 * Same "userInfo" preferences file that SetUpdata writes "appversion" into.
	 */
	SharedPreferences spfcs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		spfcs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Window win = this.getWindow();
		// Zero decor padding together with MATCH_PARENT width lets the dialog span the screen edge
		// to edge, and bottom gravity anchors it like a sheet.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		init();
	}

	private void init() {
		boolean isErrorShare = false;
		Intent i = getIntent();
		if (i != null) {
			String flagstr = i.getStringExtra("flag");
			// Any flag other than "ERROR" or "ltshare" is treated like no flag and leads to share
			// mode.
			if (flagstr != null) {
				if (flagstr.equals("ERROR")) {
					isErrorShare = true;
				}else if (flagstr.equals("ltshare")) {
					isFromLottery = true;
				}
			}
		}
		if (isErrorShare) {
			themeId = i.getStringExtra("themeId");
			themetypeId = i.getStringExtra("themetypeId");
			initErrorView();
		} else {
			title = i.getStringExtra("TITLE");
			content = i.getStringExtra("CONTENT");
			titleUrl = i.getStringExtra("TITLE_URL");
			imgUrl = i.getStringExtra("IMG_URL");
			imgPath = i.getStringExtra("IMG_PATH");
			initShareView();
		}

	}

	/**
	 * Each mode inflates its own layout, so only that layout's buttons get this activity as click
	 * listener; onClick handles the ids of both layouts.
	 */
	private void initErrorView() {
		setContentView(R.layout.errortheme_dialog);
		lyck = (LinearLayout) findViewById(R.id.error_dlg_chakan);
		lycz = (LinearLayout) findViewById(R.id.error_dlg_cz);
		lyqx = (LinearLayout) findViewById(R.id.error_dlg_qx);
		lysj = (LinearLayout) findViewById(R.id.error_dlg_sj);
		lyck.setOnClickListener(this);
		lycz.setOnClickListener(this);
		lyqx.setOnClickListener(this);
		lysj.setOnClickListener(this);
	}

	private void initShareView() {
		setContentView(R.layout.share_dialog);
		wechatMoment = (LinearLayout) findViewById(R.id.share_wechat_moments);
		wechatSend = (LinearLayout) findViewById(R.id.share_wechat_sendto);
		qqFriend = (LinearLayout) findViewById(R.id.share_qq);
		qZone = (LinearLayout) findViewById(R.id.share_qzone);
		qqWeibo = (LinearLayout) findViewById(R.id.share_tencentweibo);
		douban = (LinearLayout) findViewById(R.id.share_douban);
		sinaWeibo = (LinearLayout) findViewById(R.id.share_sinaweibo);
		btCancel = (Button) findViewById(R.id.share_bt_cancel);
		btCancel.setOnClickListener(this);
		wechatMoment.setOnClickListener(this);
		wechatSend.setOnClickListener(this);
		qqFriend.setOnClickListener(this);
		qZone.setOnClickListener(this);
		qqWeibo.setOnClickListener(this);
		douban.setOnClickListener(this);
		sinaWeibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three error options differ only in category code: 2 and 6 pass themeId, and 7 passes
		// themetypeId. Each one closes this dialog after starting the exercise screen.
		case R.id.error_dlg_chakan:
			Intent i = new Intent(ShareDialogActivity.this, SpecialExerciseActivity.class);
			i.putExtra("category", 2);
			i.putExtra("themeId", themeId);
			startActivity(i);
			finish();
			break;
		case R.id.error_dlg_cz:
			Intent i1 = new Intent(ShareDialogActivity.this, SpecialExerciseActivity.class);
			i1.putExtra("category", 6);
			i1.putExtra("themeId", themeId);
			startActivity(i1);
			finish();
			break;
		case R.id.error_dlg_sj:
			Intent i2 = new Intent(ShareDialogActivity.this, SpecialExerciseActivity.class);
			i2.putExtra("category", 7);
			i2.putExtra("themetypeId", themetypeId);
			startActivity(i2);
			finish();
			break;
		case R.id.error_dlg_qx:
			finish();
			break;
		// All share buttons pass the same fields and differ only in the platform name handed to
		// ShareSDK.getPlatform.
		case R.id.share_wechat_moments:
			shareContent(title, titleUrl, content, imgUrl, imgPath, WechatMoments.NAME);
			break;
		case R.id.share_wechat_sendto:
			shareContent(title, titleUrl, content, imgUrl, imgPath, Wechat.NAME);
			break;
		case R.id.share_qq:
			shareContent(title, titleUrl, content, imgUrl, imgPath, QQ.NAME);
			break;
		case R.id.share_qzone:
			shareContent(title, titleUrl, content, imgUrl, imgPath, QZone.NAME);
			break;
		case R.id.share_douban:
			shareContent(title, titleUrl, content, imgUrl, imgPath, Douban.NAME);
			break;
		case R.id.share_sinaweibo:
			shareContent(title, titleUrl, content, imgUrl, imgPath, SinaWeibo.NAME);
			break;
		case R.id.share_tencentweibo:
			shareContent(title, titleUrl, content, imgUrl, imgPath, TencentWeibo.NAME);
			break;
		case R.id.share_bt_cancel:
			finish();
			break;
		}
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param titleUrl
	 *            标题Url
	 * @param content
	 *            分享内容
	 * @param imgUrl
	 *            分享图片网络链接
	 * @param imgPath
	 *            分享图片本地地址
	 */
	private void shareContent(String title, String titleUrl, String content, String imgUrl, String imgPath, String type) {
		// 初始化SDK
		ShareSDK.initSDK(this);
		// The SDK is initialised on every share, before getPlatform, so the first tap works
		// without any earlier setup.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(content);
		sp.setImageUrl(imgUrl);
		sp.setImagePath(imgPath);

		Platform pltform = ShareSDK.getPlatform(type);
		// This activity receives the outcome through onComplete, onCancel or onError, and each of
		// those finishes it.
		pltform.setPlatformActionListener(this);
		pltform.share(sp);

		// Runs right after share() is called, without waiting for the outcome. With no stored
		// value the default 2 is read and 3 is written under mUserId + "ltrytimes"; result 101
		// tells the caller a lottery share happened.
		if (isFromLottery) {
			int times = spfcs.getInt(BeiKaoConstants.mUserId + "ltrytimes", 2);
			spfcs.edit().putInt(BeiKaoConstants.mUserId + "ltrytimes", ++times).commit();
			Log.d("DRAW", "FROM LOTTERY SHARE CALLBACK");
			setResult(101);			
		}
	}

	private void addJF() {
		// Awards credit on every second completed share. Starting from the default 1, the first
		// completion stores 2; the next one sees 2, resets the counter to 1 and submits the
		// ShareEvent action for mUserId.
		int sharetimes = spfcs.getInt("SHARE_TIMES", 1);
		if (sharetimes < 2) {
			spfcs.edit().putInt("SHARE_TIMES", ++sharetimes).commit();
		} else if (sharetimes == 2) {
			spfcs.edit().putInt("SHARE_TIMES", 1).commit();
			IUserCredit ictrl = new CreditUtil(getApplicationContext());
			ictrl.sumbUserAction(BeiKaoConstants.mUserId, UserIntegradeAction.ShareEvent[0], UserIntegradeAction.ShareEvent[1]);
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		showToastOnMainUi("取消分享");
		finish();
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// A completed share shows no toast; it only updates the counter and closes the screen.
		addJF();
		finish();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		try {
			showToastOnMainUi("分享失败");
			arg2.printStackTrace();
			finish();
		} catch (Exception e) {

		}
	}

	/**
	 * Posts the toast to the UI thread, so the share callbacks can call it from any thread.
	 */
	private void showToastOnMainUi(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareDialogActivity.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
