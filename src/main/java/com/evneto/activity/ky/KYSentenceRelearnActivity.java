/*
 * Relearn screen for long sentences: onCreate creates a loading dialog and requests ten sentences
 * with fixed difficulty and type through ReadDataTask and LoadSentenceCallback. setupPager takes a
 * JSON string, builds the pager with a SentencePagerAdapter and dismisses the loading dialog.
 * finishSentence reports a sentence id to the server, and Back triggers it with the current
 * sentId. The state shared with the listener and callback classes is kept in package-private
 * fields.
 */
package com.evneto.activity.ky;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DialogUtil;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/*** 长难句重学*/
public class KYSentenceRelearnActivity extends BaseActivity {

	TextView titleText;
	RelativeLayout rootLayout;
	LinearLayout contentLayout;
	ViewPager viewPager;
	TextView progressText;
	SentencePagerAdapter pagerAdapter;
	/**
	 * Set when the activity object is constructed, before onCreate; it is the context passed to
	 * tasks and dialogs.
	 */
	Context context = this;

	ProgressDialog loadingDialog;

	ReadDataTask loadTask;
	JSONArray sentences;
	String lastSentId;
	String sentId;
	int pageIndex = 0;
	int finishState = 0;
	private ImageView closeButton;

	OnPageChangeListener pageListener = new PageChangeListener(this);

	/**
	 * Looks up its views on each call, so it must run after setContentView. The progress text
	 * starts at 1 of 10, matching the num of 10 requested in loadSentences.
	 */
	void setupPager(String jsonResultString) {// 初始化ViewPager
		titleText = (TextView) findViewById(R.id.text_title_sentence_relearn);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
		contentLayout = (LinearLayout) findViewById(R.id.layout_linearlayout_relearn);
		viewPager = (ViewPager) findViewById(R.id.viewpager_relearn);

		progressText = (TextView) findViewById(R.id.text_progress);
		progressText.setText(Html.fromHtml("(<font color='#5eb02e'>" + 1 + "</font>/" + 10 + ")"));

		closeButton = (ImageView) findViewById(R.id.btn_left_close);
		closeButton.setOnClickListener(new CloseClickListener(this));

		pagerAdapter = new SentencePagerAdapter(this, jsonResultString);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageListener);
		// ViewPager treats a limit below 1 as 1, so one page on each side is still kept.
		viewPager.setOffscreenPageLimit(0);

		// The content area is the screen height minus 200 pixels and is pinned to the bottom, e.g.
		// a 1920-pixel screen gives 1720.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				AppConfig.screenHeight - 200);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootLayout.updateViewLayout(contentLayout, mParams);

		// The loading dialog created in onCreate is closed once the pager is set up.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Package-private; each call replaces loadTask, so the field refers to the latest request. The
	 * given id is sent even when it is null.
	 */
	final void finishSentence(String sentId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("sentId", sentId));
		String answerUrl = AppConfig.serverUrl + "/zxtg/finishLongSent";

		loadTask = new ReadDataTask(context, answerUrl, params,
				new FinishSentenceCallback(this), true);
		loadTask.execute("");
	}

	private void loadSentences() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("num", "10"));
		params.add(new BasicNameValuePair("dif", "3"));
		params.add(new BasicNameValuePair("sentType", "4"));
		params.add(new BasicNameValuePair("type", "4"));
		String url = AppConfig.serverUrl + "/zxtg/loadSentence";

		loadTask = new ReadDataTask(context, url, params,
				new LoadSentenceCallback(this), true);
		loadTask.execute("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence_relearn);
		addActivity(this);

		// loadingDialog is still null when the activity is first created, so the else branch
		// creates it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		} else {
			loadingDialog = MyDialog.dialog(context, "");
		}

		loadSentences();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reports the current sentId, which may still be null. The exit dialog is skipped only
			// when finishState is 9, in which case super.onKeyDown handles Back.
			finishSentence(sentId);
			if (finishState != 9) {
				DialogUtil.showExitDialog(context, this);
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
