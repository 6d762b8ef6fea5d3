/*
 * Start screen for vocabulary training. onCreate asks the server for the user's total and mastered
 * word counts for the current exam level and shows mastered, remaining and total. onRestart
 * repeats the request so the numbers refresh when the user comes back to this screen. A userId of
 * "-1" skips the request and shows a not-logged-in toast. The start and back buttons delegate to
 * their own listener classes.
 */
package com.evneto.activity.cet;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsPromtBeginActivity extends BaseActivity {

	/**
	 * 控件 - 返回
	 */
	ImageView backButton;

	/**
	 * 控件 - 标题
	 */
	TextView titleView;

	/**
	 * 控件 - 掌握词汇
	 */
	TextView correctCountView;

	/**
	 * 控件 - 未探索
	 */
	TextView wrongCountView;

	/**
	 * 控件 - 总词汇
	 */
	TextView totalView;

	/**
	 * 控件 - 描述
	 */
	TextView descriptionView;

	/**
	 * 控件 - 开始
	 */
	ImageView startButton;

	Context context;

	/**
	 * 异步请求任务
	 */
	HttpRequestTask requestTask;

	/**
	 * 单词总量
	 */
	int total = 0;

	/**
	 * 掌握单词总量
	 */
	int correct = 0;

	/**
	 * 试题类别
	 */
	int type = -1;

	/**
	 * 通过json解析词汇总量
	 * 
	 * @param json
	 */
	private void parseCounts(String json) {

		// Text that is not valid JSON becomes an empty object, so both counts below fall back to
		// 0.
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e1) {
			jObject = new JSONObject();
			e1.printStackTrace();
		}
		try {
			// Each key is read on its own; a missing key zeroes only that count. For example
			// {"total":4500,"correct":1200} shows 1200, 3300 and 4500.
			total = jObject.getInt("total");
		} catch (JSONException e) {
			total = 0;
			e.printStackTrace();
		}
		try {
			correct = jObject.getInt("correct");
		} catch (JSONException e) {
			correct = 0;
			e.printStackTrace();
		}

		updateCounts();

	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {

		backButton = (ImageView) findViewById(2131034598);
		titleView = (TextView) findViewById(2131034600);
		titleView.setText("词汇提升");
		correctCountView = (TextView) findViewById(2131034326);
		wrongCountView = (TextView) findViewById(2131034327);

		totalView = (TextView) findViewById(2131034328);
		descriptionView = (TextView) findViewById(2131034330);
		// Level 1 gets the first description; every other level gets the second.
		if (AppConfig.examLevel == 1) {
			descriptionView.setText("全面收录四级历年真题核心词汇，精心甄选释义与真题例句，帮助你全面理解与掌握 。");
		} else {
			descriptionView.setText("全面收录六级历年真题核心词汇，精心甄选释义与真题例句，帮助你全面理解与掌握 。");
		}
		totalView.setText(Html.fromHtml("总词数<font><big>0</big></font>"));
		startButton = (ImageView) findViewById(2131034331);
		startButton
				.setOnClickListener(new BeginStartClickListener(this));
		backButton.setOnClickListener(new BeginBackClickListener(this));
	}

	/**
	 * 读取单词总量
	 */
	private void loadWordCount() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", AppConfig.userId));

		// Exam level 1 maps to "2", 2 to "3", 5 or 6 to "4", and anything else to "2".
		String type = "2";
		if (AppConfig.examLevel == 1) {
			type = "2";
		} else if (AppConfig.examLevel == 2) {
			type = "3";
		} else if (AppConfig.examLevel == 5 || AppConfig.examLevel == 6) {
			type = "4";
		}

		params.add(new BasicNameValuePair("type", type));
		String url = AppConfig.baseUrl + "/zxtg/wordCount";
		WordCountCallback wordCountCallback = new WordCountCallback(this);
		requestTask = new HttpRequestTask(context, url, params,
				wordCountCallback, true);
		requestTask.execute("");

	}

	/**
	 * 跟新界面数据
	 */
	private void updateCounts() {
		correctCountView.setText("" + correct);
		// The remaining count is derived as total minus correct.
		wrongCountView.setText("" + (total - correct));
		totalView.setText("总词数：" + total);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903058);
		context = this;
		addActivity(this);
		// The count request starts before bindViews, but updateCounts writes to the bound views,
		// so they must be bound before parseCounts runs.
		if (AppConfig.userId.equals("-1")) {
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
		} else {
			loadWordCount(); // 读取单词量
		}

		bindViews(); // 绑定控件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}

	@Override
	protected void onRestart() {
		// Refreshes the counts each time the user returns here, for example after a drill.
		loadWordCount();
		super.onRestart();
	}
}
