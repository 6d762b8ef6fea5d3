/*
 * Result screen for a finished set. It counts the questions whose "is-correct" is "1", shows "答对 X
 * 题,共计 N 题", sets the progress maximum to N and starts ResultLoadRunnable on a new thread. The
 * buttons reopen the exercise to check or review, show the high-frequency words, request a report
 * for recordId (code 11), or capture the screen to a PNG for ShareDialogActivity. Replies arrive
 * on ResultResponseHandler; requestThemeData uses code 12.
 */
package com.evneto.activity.cet;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.cyrilia.penglishmobile.main.R;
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

/**
 * 练习结果界面 CETResultActivity
 */
public class CETResultActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView backButton;
	ProgressDialog progressDialog;
	TextView infoView;
	private TextView durationView;
	private Button shareButton;
	private TextView titleView;
	CircleProgress progressView;
	private Button reportButton;
	private TextView resultView;
	private TextView wordsView;
	private TextView reviewView;
	private TextView practiceView;
	private GridView gridView;
	private String recordId;
	private SharedPreferences prefs;
	/**
	 * Accumulated by showResult, which runs once per initViews, starting from 0.
	 */
	int correctNumber = 0;
	Handler responseHandler = new ResultResponseHandler(this);

	/**
	 * Creates only the last directory level if needed, overwrites share.png each time, and returns
	 * the path even if writing failed. PNG is lossless, so the quality value 90 does not change
	 * the output.
	 */
	private String saveScreenshot(final Bitmap bitmap)
	{
		String path;
		File savePath = new File(AppConfig.imageDir);
		if (!savePath.exists())
		{
			savePath.mkdir();
		}
		path = AppConfig.imageDir + "share.png";
		try
		{
			FileOutputStream fos = new FileOutputStream(path);
			if (fos != null)
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return path;
	}
	private void requestRecord(String userId, String recordId)
	{
		// A failure to show the dialog is ignored and the request is still sent.
		try
		{
			progressDialog = MyDialog.dialog(this, "loading......");

		} catch (Exception e)
		{

		}
		final String url = AppConfig.serverUrl + AppConfig.recordReportPath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("recId", recordId));
		// When no cetType is stored, "1" is sent.
		String cetType = prefs.getString("cetType", "1");
		params.add(new BasicNameValuePair("cetType", cetType));

		DataUtils.getRequest(responseHandler, this, url, params, 11);
	}

	final void requestThemeData(String subId, String type)
	{
		String url = AppConfig.serverUrl + AppConfig.themeDataPath;
		List<NameValuePair> pairs = (List<NameValuePair>) new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("themeId", subId));
		pairs.add(new BasicNameValuePair("is_cet4", type));
		pairs.add(new BasicNameValuePair("version", "v1"));
		DataUtils.getRequest(responseHandler, this, url, pairs, 12);
	}

	/**
	 * Draws the window's decor view into its drawing cache and saves that bitmap. The result is
	 * null only if an exception occurs before the path is set.
	 */
	private String captureScreen(Activity activity)
	{
		String path = null;
		try
		{
			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap btm = view.getDrawingCache();
			path = saveScreenshot(btm);
		} catch (Exception e)
		{
		}
		return path;
	}

	private void initViews()
	{
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.topbar_back_btn);
		backButton.setBackgroundResource(R.drawable.ds_back_btn_src);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(R.string.result_string);
		shareButton = (Button) findViewById(R.id.ds_image_share);
		shareButton.setBackgroundResource(R.drawable.ds_share_btn_src);
		shareButton.setVisibility(View.VISIBLE);
		progressView = (CircleProgress) findViewById(R.id.progress);
		durationView = (TextView) findViewById(R.id.durationView);
		infoView = (TextView) findViewById(R.id.infoView);
		resultView = (TextView) findViewById(R.id.resultView);
		practiceView = (TextView) findViewById(R.id.checkButton);
		reviewView = (TextView) findViewById(R.id.reviewButton);
		wordsView = (TextView) findViewById(R.id.newwordsButton);
		reportButton = (Button) findViewById(R.id.ds_shareReport);
		gridView = (GridView) findViewById(R.id.resultGridView);
		gridView.setAdapter(new ResultGridAdapter(this, this));
		// Result mode 2 hides the words and report buttons.
		if (AppConfig.resultMode == 2)
		{
			wordsView.setVisibility(View.GONE);
			reportButton.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		practiceView.setOnClickListener(this);
		wordsView.setOnClickListener(this);
		reviewView.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		durationView.setText(DataUtils.getName(AppConfig.exerciseType));
		// questionList must already be non-null here, before the null check in showResult.
		progressView.setMaxProgress(AppConfig.questionList.size());
		showResult();
	}

	private void showResult()
	{
		if (AppConfig.questionList != null)
		{
			for (Map<String, Object> map : AppConfig.questionList)
			{
				// Every map needs "is-correct", which saveAnswers sets for each question. Example:
				// 20 questions with 14 marked "1" show "答对14题,共计20题".
				if (map.get("is-correct").toString().equals("1"))
				{
					correctNumber += 1;
				}
			}
			StringBuilder builder = new StringBuilder();
			builder.append("答对");
			builder.append(correctNumber);
			builder.append("题,共计");
			builder.append(AppConfig.questionList.size());
			builder.append("题");
			resultView.setText(builder.toString());
		}
		ResultLoadRunnable loadRunnable = new ResultLoadRunnable(this);
		Thread thread = new Thread(loadRunnable);
		thread.start();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	@Override
	public void onClick(View view)
	{
		String content;
		switch (view.getId())
		{
		case R.id.topbar_back_btn:
			finish();
			break;

		case R.id.checkButton:
			Intent checkIntent = new Intent(this, CETExerciseActivity.class);
			checkIntent.putExtra("type", AppConfig.exerciseType);
			// Checking reopens the exercise with the current type and category 8; review passes
			// only category 15.
			checkIntent.putExtra("category", 8);
			startActivity(checkIntent);
			break;

		case R.id.reviewButton:
			Intent reviewIntent = new Intent(this, CETExerciseActivity.class);
			reviewIntent.putExtra("category", 15);
			startActivity(reviewIntent);
			break;

		case R.id.newwordsButton:
			if (AppConfig.highFrequencyWords != null && AppConfig.highFrequencyWords.size() > 0)
			{
				Intent prompt = new Intent(this, WordsPromtActivity.class);
				prompt.putExtra("type", 1);
				prompt.putExtra("words", AppConfig.highFrequencyWords);
				startActivity(prompt);
			} else
			{
				Toast.makeText(this, "此练习没有高频词汇", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ds_shareReport:
			String userId1 = AppConfig.userId;
			// An empty AppConfig.userId, or the literal text "null", falls back to the stored id;
			// if both are missing, an alert is shown instead.
			if (TextUtils.isEmpty(userId1) || userId1.equals("null"))
			{
				userId1 = prefs.getString("userId", null);
			}
			if (!TextUtils.isEmpty(userId1) && !userId1.equals("null"))
			{
				// Record data in AppConfig is reset before the report request is sent.
				AppConfig.resetRecord();
				requestRecord(userId1, recordId);
			} else
			{
				MyDialog.showAlter(this);
			}
			break;
		case R.id.ds_image_share:
			// The capture runs before the share screen starts, so the image shows this result
			// screen.
			String picPath = captureScreen(this);
			Intent intent = new Intent(this, ShareDialogActivity.class);
			intent.putExtra("TITLE", "英语备考");
			// cetLevel 1 picks the 四级 text; any other value picks 六级.
			if (AppConfig.cetLevel == 1)
			{
				content = "我在英语备考复习大学英语四级，一步一提升。";
			} else
			{
				content = "我在英语备考复习大学英语六级，一步一提升。";
			}
			intent.putExtra("from", "123456");
			intent.putExtra("CONTENT", content);
			intent.putExtra("TITLE_URL", "http://www.learning-app.example");
			intent.putExtra("IMG_URL", "");
			intent.putExtra("IMG_PATH", picPath);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_activity_cetresult);
		super.addActivity(this);
		Intent intent = getIntent();
		// Used only by the report request and may be null when the extra is absent.
		recordId = intent.getStringExtra("recordId");
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}
}
