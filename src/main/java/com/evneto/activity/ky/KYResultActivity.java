/*
 * Result screen shown after grading: it counts the questions whose is-correct flag is "1" and
 * shows that count, the elapsed time and a result grid, then starts ScoreRunnable on a separate
 * thread. Its buttons lead to sharing a screenshot, requesting a report from the server (request
 * code 11), two practice modes of KYExerciseActivity, and a word list chosen by exam type. Server
 * replies go to ResultHandler. AppConfig.questions must already hold graded questions, because the
 * is-correct value of each one is read without a check.
 */
package com.evneto.activity.ky;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.activity.ShareDialogActivity;
import com.evneto.activity.WordsPromtActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.view.CircleProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KYResultActivity extends BaseActivity implements View.OnClickListener {

	
	private TextView titleText;
	private Button shareButton;
	private ImageView backButton;
	private TextView durationText;
	private TextView scoreText;
	private GridView answerGrid;

	private TextView practiceButton;
	private TextView practiceTextView;
	private TextView wordsButton;
	private Button reportButton;
	private SharedPreferences prefs;

	CircleProgress progressView;
	TextView accuracyText;
	/**
	 * Grows on every call to showResult and is never reset; it is correct only because showResult
	 * runs once, from onCreate.
	 */
	int correctCount = 0;
	/**
	 * Taken from the launching intent's "recordId" extra in onCreate, and null when none was put;
	 * it is sent as recId in the report request.
	 */
	private String recordId;
	
	Handler handler = new ResultHandler(this);


	/**
	 * Always writes the same share.png, so each share replaces the previous screenshot. mkdir
	 * creates only the last directory level, so the parent of imageDir must already exist. The
	 * path is returned even when writing failed, and PNG is lossless, so the quality value 90 is
	 * ignored.
	 */
	private String saveScreenshot(Bitmap cache) {
		File folder = new File(AppConfig.imageDir);
		if (!folder.exists()) {
			folder.mkdir();
		}
		String filePath = AppConfig.imageDir + "share.png";
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(filePath);
			if (null != fos) {
				cache.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}

	
	/**
	 * cetType comes from the userInfo preferences and defaults to "1"; showLoading is called
	 * before the request is sent.
	 */
	private void submitCetRecord(String userId, String recId){
		showLoading("");
		String url = AppConfig.serverUrl + AppConfig.reportPath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("recId", recId));
		params.add(new BasicNameValuePair("cetType", prefs.getString("cetType", "1")));
		DataUtils.getRequest(handler, this, url, params, 11);
	}
	
	/**
	 * Package-private and not called within this class; cetType travels as is_cet4, together with
	 * a fixed version "v1".
	 */
	final void requestTheme(String themeId, String cetType){
		String url = AppConfig.serverUrl + AppConfig.themePath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("themeId", themeId));
		params.add(new BasicNameValuePair("is_cet4", cetType));
		params.add(new BasicNameValuePair("version", "v1"));
		DataUtils.getRequest(handler, this, url, params, 12);
	}
	
	/**
	 * Uses the drawing cache of the window's decor view, so the bitmap covers the whole window.
	 * Any exception leaves imgPath null, and the share intent then carries a null IMG_PATH. The
	 * drawing cache stays enabled afterwards.
	 */
	private String captureScreen(Activity context) {
		// 构建Bitmap
		String imgPath = null;
		try {
			View currentView = context.getWindow().getDecorView();
			currentView.setDrawingCacheEnabled(true);
			currentView.buildDrawingCache();
			imgPath = saveScreenshot(currentView.getDrawingCache());
		} catch (Exception e) {
		}

		return imgPath;
	}


	private void initViews() {
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.btn_left);
		backButton.setBackgroundResource(R.drawable.btn_back_bg);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(R.string.title_result);
		shareButton = (Button) findViewById(R.id.btn_right);
		shareButton.setBackgroundResource(R.drawable.btn_share_bg);
		shareButton.setVisibility(View.VISIBLE);
		
		progressView = (CircleProgress) findViewById(R.id.progress_circle);
		durationText = (TextView) findViewById(R.id.text_duration);
		accuracyText = ((TextView) findViewById(R.id.text_accuracy));
		scoreText = (TextView) findViewById(R.id.text_score);
		practiceButton = (TextView) findViewById(R.id.text_practice);
		practiceTextView = (TextView) findViewById(R.id.text_practice_des);
		wordsButton = (TextView) findViewById(R.id.text_words);
		reportButton = (Button) findViewById(R.id.bt_report);
		answerGrid = (GridView) findViewById(R.id.grid_result);
		
		answerGrid.setAdapter(new ResultGridAdapter(this, this));
		// In exercise mode 2 the words and report buttons are hidden; they still get listeners
		// below but cannot be tapped while gone.
		if (AppConfig.exerciseMode == 2) {
			wordsButton.setVisibility(View.GONE);
			reportButton.setVisibility(View.GONE);
		}
		
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		practiceButton.setOnClickListener(this);
		wordsButton.setOnClickListener(this);
		practiceTextView.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		
		durationText.setText(DataUtils.formatTime(AppConfig.usedTime));
		// The circle's maximum is the number of questions, e.g. 10 questions give a scale from 0
		// to 10.
		progressView.setMaxProgress(AppConfig.questions.size());
		showResult();
		
	}
	
	private void showResult(){
		if (AppConfig.questions != null) {
			for (Map<String, Object> map : AppConfig.questions) {
				// Throws a NullPointerException if any question lacks is-correct; saveAnswers sets
				// that flag on each question it grades.
				if (map.get("is-correct").toString().equals("1")) {
					correctCount ++;
				}
			}
			scoreText.setText("答对" + correctCount + "题," + "共计" + AppConfig.questions.size() + "题");
		}
		new Thread(new ScoreRunnable(this)).start();
	}

	
	/**
	 * Back only closes this screen, the same as the top-left button.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			String path = captureScreen(this);
			
			Intent intent = new Intent(this, ShareDialogActivity.class);
			intent.putExtra("TITLE", "英语备考");
			if (AppConfig.examType == 1) {
			}
			intent.putExtra("from", "123456");
			intent.putExtra("CONTENT", "我在英语备考复习英语考研，一步一提升。");
			intent.putExtra("TITLE_URL", "http://www.exam-prep.example");
			intent.putExtra("IMG_URL", "");
			intent.putExtra("IMG_PATH", path);
			startActivity(intent);
			break;
		case R.id.bt_report:
			String userId = AppConfig.userId;
			// Falls back to the userId saved in preferences when the global one is empty or the
			// literal "null". If both are missing, the login alert shows and no request is sent. A
			// value of "-1" passes both checks.
			if (TextUtils.isEmpty(userId) || userId.equals("null")) {
				userId = prefs.getString("userId", null);
			}
			if (TextUtils.isEmpty(userId) || userId.equals("null")) {
				MyDialog.showAlter(this);
			}else{
				AppConfig.resetReport();
				submitCetRecord(userId, recordId);
			}
			break;
		case R.id.text_practice://巩固专项
			// Both practice entries open KYExerciseActivity with the current exerciseType; only
			// category differs, 8 here and 15 below.
			Intent reviewIntent = new Intent(this,KYExerciseActivity.class);
			reviewIntent.putExtra("type", AppConfig.exerciseType);
			reviewIntent.putExtra("category", 8);
			startActivity(reviewIntent);
			break;
		case R.id.text_practice_des://专项智能练习
			Intent learnIntent = new Intent(this,KYExerciseActivity.class);
			learnIntent.putExtra("category", 15);
			learnIntent.putExtra("type", AppConfig.exerciseType);
			startActivity(learnIntent);
			break;
		case R.id.text_words://高频词汇
			// Exam types 1 and 2 open WordsPromtActivity, and 5 and 6 open KYWordsPromtActivity.
			// Any other type with words does nothing, while a null or empty list shows a toast.
			if (AppConfig.words != null && AppConfig.words.size() > 0) {
				if (AppConfig.examType == 1 ||
						AppConfig.examType == 2) {
					Intent intent2 = new Intent(this, WordsPromtActivity.class);
					intent2.putExtra("type", 1);
					intent2.putExtra("words", AppConfig.words);
					startActivity(intent2);
				} else if (AppConfig.examType == 5 ||
						AppConfig.examType == 6) {
					Intent intent2 = new Intent(this, KYWordsPromtActivity.class);
					intent2.putExtra("type", 1);
					intent2.putExtra("words", AppConfig.words);
					startActivity(intent2);
				}
			} else {
				Toast.makeText(this, "此练习没有高频词汇", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		addActivity(this);
		// Read before initViews so the field is set before any report tap can use it.
		recordId = getIntent().getStringExtra("recordId");
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}
	
	
}
