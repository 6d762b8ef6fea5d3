/*
 * Shows the result of a vocabulary test from the "json" extra, which holds "correct" and "error"
 * arrays of WordsBean. It shows the counts and fills two grids with two word tiles per row. Each
 * tile carries its WordsBean as a tag for the shared click listener. The retry button is hidden
 * when "fromwhere" is 1, the high-frequency source. onCreate parses, binds and builds the tiles in
 * that order, then dismisses the progress dialog it opened.
 */
package com.evneto.activity.cet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.WordsBean;
import com.evneto.util.DialogUtil;
import com.evneto.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordsPromtReportActivity extends BaseActivity {

	/**
	 * 控件 - 滚动视图
	 */
	ScrollView scrollView;

	/**
	 * 控件 - 返回按钮
	 */
	ImageView backButton;

	/**
	 * 控件 - 标题
	 */
	TextView titleView;

	/**
	 * 控件 - 副标题
	 */
	TextView subtitleView;

	/**
	 * 控件 - 总词汇
	 */
	TextView totalView;

	/**
	 * 控件 - 认知词汇
	 */
	TextView correctCountView;

	/**
	 * 控件 - 新词汇
	 */
	TextView errorCountView;

	/**
	 * 控件 - 错误词汇布局
	 */
	LinearLayout errorLayout;

	/**
	 * 控件 - 正确词汇布局
	 */
	LinearLayout correctLayout;

	/**
	 * 控件 - 再来一次
	 */
	Button retryButton;

	/**
	 * 认知词汇列表
	 */
	List<WordsBean> correctWords;

	/**
	 * 新词汇列表
	 */
	List<WordsBean> errorWords;

	/**
	 * 认知词汇总数
	 */
	private int correctCount = 0;

	/**
	 * 新词汇总数
	 */
	private int errorCount = 0;

	/**
	 * 来源 1表示高频真题
	 */
	int fromWhere = -1;

	ProgressDialog progressDialog;

	/**
	 * 解析测验结果
	 */
	private void parseResult() {
		Intent it = getIntent();
		// The default here is 0, unlike the -1 used by the other screens, so only an explicit 1
		// hides retry.
		fromWhere = it.getIntExtra("fromwhere", 0);
		String json = it.getStringExtra("json");
		Type listType = new TypeToken<List<WordsBean>>() {
		}.getType();

		// If the JSON cannot be read, both lists become empty and both counts stay 0.
		try {
			JSONObject jObject = new JSONObject(json);

			correctWords = (List<WordsBean>) JsonUtil.getGson().fromJson(
					jObject.getString("correct"), listType);

			errorWords = (List<WordsBean>) JsonUtil.getGson().fromJson(
					jObject.getString("error"), listType);

			// Counts are taken before padding. An odd list gets a blank word so that size / 2 rows
			// cover every word; for example 5 error words count as 5 and are padded to 6, giving 3
			// rows.
			if (errorWords != null) {
				errorCount = errorWords.size();
				if (errorCount % 2 != 0) {
					WordsBean w = new WordsBean();
					w.setWord("");
					errorWords.add(w);
				}
			}

			if (correctWords != null) {
				correctCount = correctWords.size();
				if (correctCount % 2 != 0) {
					WordsBean w = new WordsBean();
					w.setWord("");
					correctWords.add(w);
				}
			}

		} catch (JSONException e) {
			correctWords = new ArrayList<WordsBean>();
			errorWords = new ArrayList<WordsBean>();
		}

	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {

		scrollView = (ScrollView) findViewById(2131034314);
		backButton = (ImageView) findViewById(2131034598);
		titleView = (TextView) findViewById(2131034600);
		subtitleView = (TextView) findViewById(2131034599);
		subtitleView.setText("");
		errorLayout = (LinearLayout) findViewById(2131034321);
		correctLayout = (LinearLayout) findViewById(2131034322);
		totalView = (TextView) findViewById(2131034317);
		errorCountView = (TextView) findViewById(2131034319);
		correctCountView = (TextView) findViewById(2131034318);

		// The total is the sum of the unpadded counts, so padding tiles never inflate it.
		totalView.setText("" + (correctCount + errorCount));
		correctCountView.setText("" + correctCount);
		errorCountView.setText("" + errorCount);

		retryButton = (Button) findViewById(2131034323);
		// Needs fromWhere from parseResult, which onCreate runs first.
		if (fromWhere == 1) {
			retryButton.setVisibility(Button.INVISIBLE);
		}
		
		backButton.setOnClickListener(new ReportBackClickListener(this));
		retryButton.setOnClickListener(new ReportRetryClickListener(this));

		titleView.setText("词汇提升");
	}

	/**
	 * 填充错误和正确单词
	 */
	private void fillWordTiles() {

		// A single params object is shared by every tile; with weight 1 the two tiles in a row
		// split its width evenly.
		LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		tileParams.setMargins(10, 10, 10, 10);

		// Relies on the even length set up in parseResult; each inner pass consumes two words in
		// order.
		int count = errorWords.size() / 2;

		int indexError = 0;

		for (int i = 0; i < count; i++) {

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.removeAllViews();
			for (int j = 0; j < 2; j++) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(2130837835);
				tv.setLayoutParams(tileParams);
				String word = errorWords.get(indexError).getWord();
				tv.setText(word);
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColor(2131099781));
				tv.setClickable(true);
				// The tag gives the click listener the WordsBean behind the tile.
				tv.setTag(errorWords.get(indexError++));
				// The blank padding tile is made INVISIBLE rather than GONE, so it still holds its
				// half of the row.
				if (TextUtils.isEmpty(word) || word == null) {
					tv.setVisibility(TextView.INVISIBLE);
				}
				tv.setOnClickListener(tileClickListener);
				ll.addView(tv);

			}
			errorLayout.addView(ll);
		}

		int indexCorrect = 0;
		// Same layout as the error grid, with its own background and text color.
		count = correctWords.size() / 2;
		for (int i = 0; i < count; i++) {

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.removeAllViews();
			for (int j = 0; j < 2; j++) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(2130837831);
				tv.setLayoutParams(tileParams);
				String word = correctWords.get(indexCorrect).getWord();
				tv.setText(word);
				tv.setTextColor(getResources().getColor(2131099780));
				tv.setClickable(true);
				tv.setTag(correctWords.get(indexCorrect++));
				tv.setOnClickListener(tileClickListener);
				tv.setTextSize(16);
				if (TextUtils.isEmpty(word) || word == null) {
					tv.setVisibility(TextView.INVISIBLE);
				}
				ll.addView(tv);

			}
			correctLayout.addView(ll);
		}

	}

	/**
	 * Created with the activity, before onCreate, so it exists by the time fillWordTiles attaches
	 * it to every tile.
	 */
	View.OnClickListener tileClickListener = new WordTileClickListener(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903057);
		addActivity(this);
		progressDialog = DialogUtil.showProgressDialog(this, "");
		// Must run before bindViews and fillWordTiles, which read the counts, fromWhere and both
		// lists it sets.
		parseResult();
		bindViews();
		fillWordTiles();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}

}
