/*
 * Start screen for long-sentence practice: for a logged-in user it fetches sentence counts through
 * ReadDataTask, with a type code mapped from the exam type. parseCounts turns the JSON reply into
 * read and total counts. showProgress then starts two ProgressRunnable threads, one for the read
 * circle and one for the remaining count. animateProgress posts step-by-step messages, which
 * BeginHandler receives on the main thread. The counts are fetched again on every restart.
 */
package com.evneto.activity.ky;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.ReadDataTask;
import com.evneto.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 考研专项-长难句提升 */
public class KYSentenceBeginActivity extends BaseActivity {

	ImageView startButton;
	TextView titleText;
	TextView countText;
	TextView actionText;
	Context context;
	ReadDataTask loadTask;
	private CircleProgressBar readProgress;
	private CircleProgressBar sentProgress;
	private int totalCount;
	private int readCount;
	private Handler handler = new BeginHandler(this);

	/**
	 * Sends one message per unit from 1 to rate, 20 ms apart, with what set to the map's index (1
	 * or 2 from showProgress). Example: rate 3 posts pos 1, 2 and 3 over about 60 ms. A zero,
	 * negative, missing or non-Integer rate sends a single message with pos equal to rate (0 when
	 * it cannot be read). Every message carries the same map object, so a message handled late
	 * sees the latest pos. The sleeps block the calling thread.
	 */
	void animateProgress(HashMap<String, Object> map) {
		int rate = 0;
		try {
			rate = (Integer) map.get("rate");
		} catch (Exception e) {
		}
		if (rate > 0) {
			for (int i = 0; i < rate; i++) {
				map.put("pos", i + 1);
				Message msg = handler.obtainMessage();
				msg.what = (Integer) map.get("index");
				msg.obj = map;
				handler.sendMessage(msg);
				SystemClock.sleep(20);
			}
		} else {
			map.put("pos", rate);
			Message msg = handler.obtainMessage();
			msg.what = (Integer) map.get("index");
			msg.obj = map;
			handler.sendMessage(msg);
			SystemClock.sleep(5);
		}
	}

	/**
	 * Both counts arrive as strings and are parsed as ints. A missing key or malformed number is
	 * only logged; the old counts stay and showProgress is skipped.
	 */
	void parseCounts(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			readCount = Integer.valueOf(jsonObject.getString("kaoyanReadingCount"));
			totalCount = Integer.valueOf(jsonObject.getString("totalKaoyanSentCount"));
			showProgress();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		startButton = (ImageView) findViewById(R.id.btn_figure);
		titleText = (TextView) findViewById(R.id.text_title_start);
		titleText.setText("长难句提升");

		countText = (TextView) findViewById(R.id.text_count);
		readProgress = (CircleProgressBar) findViewById(R.id.progress_read);
		sentProgress = (CircleProgressBar) findViewById(R.id.progress_sent);
		actionText = (TextView) findViewById(R.id.text_action);

		actionText.setOnClickListener(new ActionClickListener(this));

		startButton.setOnClickListener(new StartClickListener(this));

	}

	private void loadData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Exam type 2 sends "3", 5 or 6 sends "4", and 1 sends "2"; any other type sends no type
		// parameter.
		int type = Integer.valueOf(AppConfig.examType);
    	if (type == 2) {
    		params.add(new BasicNameValuePair("type", "3"));
    	} else if (type == 5 || type == 6) {
    		params.add(new BasicNameValuePair("type", "4"));
    	} else if (type == 1) {
    		params.add(new BasicNameValuePair("type", "2"));
    	}
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		String url = AppConfig.serverUrl + AppConfig.sentenceCountPath;

		loadTask = new ReadDataTask(context, url, params, new ReadCallback(this), true);
		loadTask.execute("");
	}


	private void showProgress() {
		countText.setText(totalCount + "");
		HashMap<String, Object> readMap = new HashMap<String, Object>();
		readProgress.setMaxProgress(totalCount);
		readProgress.setKyTisheng(true);
		readMap.put("rate", readCount);
		readMap.put("circle", readProgress);
		readMap.put("index", 1);
		new ProgressRunnable(this,readMap).start();

		HashMap<String, Object> sentMap = new HashMap<String, Object>();
		sentProgress.setMaxProgress(totalCount);
		sentProgress.setKyTisheng(true);
		// The second circle animates what remains, e.g. a total of 50 with 12 read gives 38; both
		// circles use totalCount as their maximum.
		sentMap.put("rate", totalCount - readCount);
		sentMap.put("circle", sentProgress);
		sentMap.put("index", 2);
		new ProgressRunnable(this,sentMap).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_start);
		// Must be set before loadData, which hands context to ReadDataTask.
		context = this;
		addActivity(this);
		// A user with id "-1" gets only a toast and no request; onRestart calls loadData without
		// this check.
		if (AppConfig.userId.equals("-1")) {
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
		} else {
			loadData();
		}

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}

	@Override
	protected void onRestart() {
		loadData();
		super.onRestart();
	}
}
