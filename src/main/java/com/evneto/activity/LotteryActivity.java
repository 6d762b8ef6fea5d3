/*
 * Runs a scratch-card lottery screen whose state is a per-user counter stored under the user id
 * plus "ltrytimes" in SharedPreferences. When the EraseView reports a scratch through the handler
 * and the counter is 0, getCard asks the server for a grant, and CallbackUrl writes the counter
 * from the reply. Error replies also send message 102 so initLottery2 redraws the front image. The
 * share button saves a banner image and opens a share screen; result code 101 from it makes
 * initLottery reread the counter. The counter picks the picture: 0 bingo, 1 no chance, 2 no prize,
 * any other value no chance.
 */
package com.evneto.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.personal.CashCouponActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.ReadDataTask;
import com.evneto.view.EraseView;
import com.evneto.view.MyDialog_TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 刮刮奖
 */
public class LotteryActivity extends BaseActivity {
	private TextView tvTitle;// 标题栏文字
	private ImageView imgBack;// 标题栏返回按钮
	private ImageView ltry_frontbitmap;// 前景图，显示中没中奖
	EraseView meraseView;// 涂层
	Button btnMyAwards;// 查看我的奖品，跳转到优惠券页面
	Button btnShare;// 分享
	SharedPreferences sp;
	private ReadDataTask mReadDataTask;
	/**
	 * Message 101 comes from the erase view. A counter of 0 starts the server request, 1 is
	 * ignored, and 2 or more is incremented. For example, 2 becomes 3, which both display methods
	 * treat as no chance on the next refresh. Since the first read returned at least 2, the key
	 * exists and the default of 2 is never used.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {// 涂层发来的通知，去抽奖
				int flag = sp.getInt(BeiKaoConstants.mUserId + "ltrytimes", 0);
				if (flag == 0) {
					getCard();
				} else if (flag >= 2) {
					int times = sp.getInt(BeiKaoConstants.mUserId + "ltrytimes",
							2);
					times++;
					sp.edit().putInt(BeiKaoConstants.mUserId + "ltrytimes",
							times).commit();
				}
			}
			if (msg.what == 102) {
				initLottery2();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.acty_lottery);
		// Mode 0 is private. Keys are prefixed with the current user id, so each user on the
		// device keeps a separate counter.
		sp = getSharedPreferences("userInfo", 0);
		initView();
	}

	/**
	 * 初始化控件和标题栏
	 */
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.wordspromt_top_back);
		tvTitle = (TextView) findViewById(R.id.wordspromt_top_center);
		tvTitle.setText("抽奖");
		ltry_frontbitmap = (ImageView) findViewById(R.id.ltry_frontbitmap);
		btnMyAwards = (Button) findViewById(R.id.ltry_myawards);
		btnShare = (Button) findViewById(R.id.ltry_share);
		meraseView = (EraseView) findViewById(R.id.ltry_eraseview);
		// The handler must be attached before the user scratches, or the view has nowhere to send
		// message 101.
		meraseView.setHandler(handler);
		initLottery();
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 跳转到优惠券界面
		btnMyAwards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LotteryActivity.this,
						CashCouponActivity.class));
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgpath = saveBannerImageToSdcard();
				Intent intent = new Intent(LotteryActivity.this,
						ShareDialogActivity.class);
				intent.putExtra("TITLE", "英语备考抽奖活动");
				intent.putExtra(
						"CONTENT",
						"英语备考，做英语四六级真题，高分pass四六级，小米手机、英语外教课程送不停....");
				intent.putExtra("TITLE_URL",
						"http://www.wandoujia.com/apps/com.cyrilia.penglishmobile.main");
				intent.putExtra("IMG_PATH", imgpath);
				intent.putExtra("flag", "ltshare");
				// Request code 808 is the one onActivityResult checks before reloading the lottery
				// state.
				startActivityForResult(intent, 808);
			}
		});
	}

	/**
	 * 第一次进入截功 条件判断 不同状态下 背景图和可滑区展示
	 */
	private void initLottery() {
		// A missing key reads as 0, so a user who has never drawn gets the bingo image and a
		// visible scratch layer.
		int flg = sp.getInt(BeiKaoConstants.mUserId + "ltrytimes", 0);// 默认为0，即还可以抽奖
		if (meraseView != null) {
			meraseView.invalidate();
		}
		// This looks up the same view id again and reattaches the handler, so calling initLottery
		// from onActivityResult leaves the view wired.
		meraseView = (EraseView) findViewById(R.id.ltry_eraseview);
		meraseView.setHandler(handler);

		if (flg == 0) {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_bingo);
		} else if (flg == 1) {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_nochance);
			meraseView.setVisibility(View.GONE);
		} else if (flg == 2) {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_noprize);
			meraseView.setVisibility(View.VISIBLE);
		} else {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_nochance);
			meraseView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据抽奖状态刷新背景图和可滑区展示
	 */
	private void initLottery2() {
		int flg = sp.getInt(BeiKaoConstants.mUserId + "ltrytimes", 0);
		if (flg == 0) {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_bingo);
		} else if (flg == 1) {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_nochance);
			meraseView.setVisibility(View.GONE);
		} else if (flg == 2) {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_noprize);
			meraseView.setVisibility(View.VISIBLE);
		} else {
			ltry_frontbitmap.setBackgroundResource(R.drawable.lty_nochance);
			meraseView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 from the share screen triggers a reload; any other result leaves
		// the screen as it is.
		if (requestCode == 808 && resultCode == 101) {
			Log.d("DRAW", "result callback");
			initLottery();
		}
	}

	/**
	 * 保存banner图片到sd卡，生成图片绝对路径
	 */
	private String saveBannerImageToSdcard() {
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.lty_main_advtse);
		File dirFile = new File(BeiKaoConstants.mImgPath);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level, so the parent of mImgPath must already
			// exist.
			dirFile.mkdir();
		}
		String imgpath = BeiKaoConstants.mImgPath + "bannerimg.png";
		File myCaptureFile = new File(imgpath);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// The bitmap is written as JPEG at quality 80. The path is returned whether or not the
			// file could be opened, because the FileNotFoundException is swallowed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		} catch (FileNotFoundException e) {

		}
		try {
			if (bos != null) {
				bos.flush();
				bos.close();
			}
		} catch (IOException e) {

		}
		return imgpath;
	}

	/**
	 * 访问服务器 获取抽奖资格
	 */
	private void getCard() {
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.getUserGrants;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		params.add(new BasicNameValuePair("award", "1"));
		CallbackUrl callback = new CallbackUrl();
		mReadDataTask = new ReadDataTask(this, path, params, callback, true);
		mReadDataTask.execute("");
	}

	public class CallbackUrl implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// The finished task is cancelled and cleared, so the next getCard call creates a new
			// ReadDataTask.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// On "netError" the counter stays 0, so the next scratch retries the request.
			// "errorSystem" and "errorException" set the counter to 1 and redraw through message
			// 102.
			if (result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")
					|| result.contentEquals("netError")) {
				if (result.equals("errorSystem")
						|| result.equals("errorException")) {
					sp.edit().putInt(BeiKaoConstants.mUserId + "ltrytimes", 1)
							.commit();
					handler.sendEmptyMessage(102);
				}
			} else {
				// On "true" the counter becomes 1 but no 102 is sent, so the image changes only on
				// a later refresh. Any other reply leaves the counter unchanged.
				if (result.equals("true")) {
					sp.edit().putInt(BeiKaoConstants.mUserId + "ltrytimes", 1)
							.commit();
					// The dialog tells the user that sharing earns another draw. Its button
					// callbacks only log.
					MyDialog_TextView dlg = new MyDialog_TextView(
							LotteryActivity.this, "分享抽奖活动将可再次获得抽奖机会哦",
							"确定", null,
							new MyDialog_TextView.DialogTextCallBack() {

								@Override
								public void setResult(String result) {
									if (result.equals("mButton1")) {
										Log.d("DRAW", "button 1");
									} else if (result.equals("mButton2")) {
										Log.d("DRAW", "button2");
									}
								}
							});
					dlg.show();
				}
			}
		}
	}
}
