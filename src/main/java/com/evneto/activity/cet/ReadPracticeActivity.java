/*
 * Runs one reading exercise: a sentence on top and an answer panel inside a MyScroll placed in the
 * container. Without a "map" extra, it requests a sentence through JsonUtil. With one, it restores
 * the sentence, count and type from the map and starts a SentenceLoader thread. Both requests are
 * handed the SentenceHandler with a code, 3 for the load and 18 for the submit. A touch on the
 * question area while touchEnabled is set uses up one of the remaining views of the original text.
 */
package com.evneto.activity.cet;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DialogUtil;
import com.evneto.util.JsonUtil;
import com.evneto.view.MyScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ReadPracticeActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	
	private ImageView backButton;
	private TextView titleText;
	Button submitButton;
	
	private FrameLayout containerLayout;
	
	private LinearLayout questionLayout;
	LinearLayout answerLayout;
	TextView sentenceText, progressCountText, hintText;
	EditText answerInput;
	MyScroll scrollView;
	
	ProgressDialog progressDialog;
	
	Map<String, Object> sentenceMap;
	
	/**
	 * Both start at the count extra (2, 4 or 6 from the level menu) or the map's count. Only
	 * remaining drops, by one per pull-down.
	 */
	public int totalCount, remaining;
	/**
	 * Static, so one value is shared by every instance. recordCount copies it and
	 * progressCountText shows it.
	 */
	static int savedCount = 0;
	int recordCount;
	
	SharedPreferences prefs;
	
	/**
	 * Static, so every instance sees the latest level string. requestSentence sends it as dif.
	 */
	public static String practiceType;
	
	/**
	 * Starts false, so touches on the question area are ignored until it is set. onTouch clears it
	 * again after each pull-down.
	 */
	boolean touchEnabled = false;
	
	Handler handler = new SentenceHandler(this);
	
	/**
	 * Wraps userId, type "3" and the answers map into one JSON string sent as the q field. A
	 * progress dialog is shown before the request starts.
	 */
	private void submitAnswers(Map<String, String> answers) {
		progressDialog = DialogUtil.showProgressDialog(this, "loading......");
		String url = AppConfig.serverUrl + "/zxtg/submitTrain";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", prefs.getString("userId", null));
		parameters.put("type", "3");
		parameters.put("answers", answers);
		String q = JsonUtil.getGson().toJson(parameters);
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("q", q);
		JsonUtil.loadUrlWithMap(handler, this, url, request, 18);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.submit_button:
			if(prefs.getString("userId", null) == null){
				DialogUtil.showLoginDialog(this);
			}else {
				Map<String, String> answers = new HashMap<String, String>();
				// An empty answer is sent as "0" under the sentence id. sentenceMap must already
				// hold an "id" entry by the time submit is tapped.
				if (answerInput.getText().toString().isEmpty()) {
					answers.put(sentenceMap.get("id").toString(), "0");
				} else {
					answers.put(sentenceMap.get("id").toString(), answerInput.getText().toString());
				}
				submitAnswers(answers);
			}
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_read);
		addActivity(this);
		initViews();
		// There are two entry paths: a fresh start from the level menu, or a map extra that
		// carries an already loaded sentence.
		if (getIntent().getSerializableExtra("map") == null) {
			totalCount = remaining = getIntent().getIntExtra("count",
					0);
			// Set before requestSentence, which reads it for the dif parameter.
			practiceType = getIntent().getStringExtra("type"); 
			
			requestSentence();
			
		} else {
			sentenceMap = (Map<String, Object>)getIntent().getSerializableExtra("map");
			// Map values are plain Objects, so they go through toString before being parsed or
			// shown.
			totalCount = remaining = Integer.valueOf(sentenceMap.get("count").toString());
			practiceType = sentenceMap.get("type").toString();
			sentenceText.setText(sentenceMap.get("sent").toString());
			recordCount = savedCount;
			progressCountText.setText(""+recordCount);
			loadSentences();
		}
		// Built after either path, so it shows the starting remaining count, for example 4 for the
		// normal level. Nothing in this class rewrites it when remaining drops.
		String hint = "手动下拉答题板可以再次查看原文<br>(剩余查看次数：<font color='#19ba52'>"+remaining+"</font>次)";
		hintText.setText(Html.fromHtml(hint));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		System.gc();
	}
	
	/**
	 * 初始化视图
	 * find,set
	 */
	private void initViews() {
		prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.top_back_button);
		backButton.setBackgroundResource(R.drawable.back_button_selector);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.top_title_text);
		titleText.setText(R.string.read_exercise);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setBackgroundResource(R.drawable.submit_button_selector);
		sentenceText = (TextView)findViewById(R.id.read_sentence);
		containerLayout = (FrameLayout)findViewById(R.id.container);
		// The inflated sentence_area view sits inside the MyScroll, and the scroll sits inside the
		// container. onTouch scrolls it to reveal the original text.
		scrollView = new MyScroll(ReadPracticeActivity.this);
		View view = getLayoutInflater().inflate(R.layout.sentence_area, null);
		questionLayout = (LinearLayout)view.findViewById(R.id.run_area);
		answerLayout = (LinearLayout)view.findViewById(R.id.drag_button);
		progressCountText = (TextView)view.findViewById(R.id.progress_count);
		hintText = (TextView)view.findViewById(R.id.hint_text);
		answerInput = (EditText)view.findViewById(R.id.answer_explain);
		scrollView.addView(view);
		questionLayout.setOnTouchListener(this);
		answerLayout.setOnClickListener(this);
		containerLayout.addView(scrollView);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// Hidden at start; onTouch hides it again on every handled touch while views remain.
		submitButton.setVisibility(View.INVISIBLE);
	}
	
	
	final void loadSentences() {
		new Thread(new SentenceLoader(this)).start();
	}
	
	/**
	 * 根据userId、num、dif、sentType获取句子
	 */
	private void requestSentence(){
		progressDialog = DialogUtil.showProgressDialog(this, "loading......");
		String url = AppConfig.serverUrl + AppConfig.loadSentencePath;
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("userId", prefs.getString("userId", null)));
		parameters.add(new BasicNameValuePair("num", "1"));
		parameters.add(new BasicNameValuePair("dif", practiceType));
		parameters.add(new BasicNameValuePair("sentType", getSentType()));
		JsonUtil.loadUrl(handler, this, url, parameters, 3);
	}
	
	/**
	 * Maps AppConfig.examType to sentType: 2 gives "3", 5 or 6 gives "4", and any other value
	 * gives "2".
	 */
	private String getSentType() {
		int t = 2;
		if (AppConfig.examType == 2) {
			t = 3;
		} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
			t = 4;
		}
		return String.valueOf(t);
	}
	
	public void hideKeyboard(){
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(scrollView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The method returns true in every case, so all touch events on the question area are
		// consumed.
		if (touchEnabled) {
			if (remaining > 0) {
				submitButton.setVisibility(View.INVISIBLE);
			}
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				hideKeyboard();
				if (remaining > 0) {
					// The screen size is cached in AppConfig the first time it is needed; a height
					// of 0 means it has not been read yet.
					if (AppConfig.screenHeight == 0) {
						DisplayMetrics metrics = this.getResources()
								.getDisplayMetrics();
						AppConfig.screenWidth = metrics.widthPixels;
						AppConfig.screenHeight = metrics.heightPixels;
					}
					// Scrolls up by a third of the screen height plus 20 px. A height of 1920
					// gives -1920/3 - 20 = -660.
					scrollView.scrollBy(0, -AppConfig.screenHeight / 3 - 20);
					// Cleared so one touch spends exactly one view. Further touches are ignored
					// until touchEnabled is set again.
					touchEnabled = false;
					answerLayout.setVisibility(View.VISIBLE);
					recordCount = savedCount;
					progressCountText.setText("" + recordCount);
					loadSentences();
					remaining--;
				}
				break;
			}
		}
		return true;
	}

}
