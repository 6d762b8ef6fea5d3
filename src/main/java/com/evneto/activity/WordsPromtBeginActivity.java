/*
 * Shows the word-practice start screen. It asks the server for the user's vocabulary counts, shows
 * the mastered, not-yet-mastered and total numbers, and opens WordsPromtActivity when the start
 * button is tapped. getServerData sends the request through ReadDataTask with a GetDataCallBack.
 * parseData turns the response into totalCount and correctCount, and updateData writes them to the
 * views. The request is made in onCreate for a logged-in id and again in onRestart, so the counts
 * refresh when the user returns to this screen.
 */
package com.evneto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsPromtBeginActivity extends BaseActivity {
	TextView tvWordsIntr;
	TextView tvGraspedWords;
	TextView tvNoGraspedWords;
	TextView tvTotalWords;
	ImageView imgVStart;
	ImageView topBack;
	TextView topCenter;
	
	Context mContext;
	private ReadDataTask mReadDataTask;
	/**
	 * Counts read from the server's "total" and "correct" keys; both stay 0 until a response has
	 * been parsed.
	 */
	int totalCount = 0;
	int correctCount = 0;
	
	 int fromWhere = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wordspromt_start);
		mContext = this;
		addActivity(this);
		
		// The id "100000" is handled as no logged-in user: no request is sent and a toast is shown
		// instead.
		if (BeiKaoConstants.mUserId.equals("100000")) {
			Toast.makeText(mContext, "未登录", Toast.LENGTH_SHORT).show();
		}else{
			getServerData();
		}
		initViews();
	}

	private void initViews() {
		topBack = (ImageView) findViewById(R.id.wordspromt_top_back);
		topCenter = (TextView) findViewById(R.id.wordspromt_top_center);
		topCenter.setText("词汇提升");
		
		tvGraspedWords = (TextView) findViewById(R.id.wordspromt_begin_grasped);
		tvNoGraspedWords = (TextView) findViewById(R.id.wordspromt_begin_nograsped);
		tvTotalWords = (TextView) findViewById(R.id.wordspromt_begin_total);
		
		tvWordsIntr = (TextView) findViewById(R.id.wordspromt_begin_intrd);
		// mCetType 1 selects the first introduction text; any other value selects the second.
		if (BeiKaoConstants.mCetType == 1) {
			tvWordsIntr.setText("全面收录四级历年真题核心词汇，精心甄选释义与真题例句，帮助你全面理解与掌握 。");
		}else{
			tvWordsIntr.setText("全面收录六级历年真题核心词汇，精心甄选释义与真题例句，帮助你全面理解与掌握 。");
		}
		// Placeholder total of 0, shown until updateData replaces it with a plain number.
		String totalwords = "总词数<font><big>0</big></font>";
		tvTotalWords.setText(Html.fromHtml(totalwords));
		
		imgVStart = (ImageView) findViewById(R.id.wordspromt_begin_bt);
		imgVStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same id check as in onCreate: for that id, tapping start shows MyDialog's alert
				// instead of opening the practice screen.
				if (BeiKaoConstants.mUserId.equals("100000")) {
					MyDialog.showAlter(WordsPromtBeginActivity.this);
				}else{
					Intent i = new Intent(
							WordsPromtBeginActivity.this,
							WordsPromtActivity.class);
					WordsPromtBeginActivity.this.startActivity(i);
				}
				
			}
		});
		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WordsPromtBeginActivity.this.finish();
			}
		});
	}


	private void getServerData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		
		// The server type code is derived from mCetType: 1 sends "2", and any other value, for
		// example 2, sends "3".
		String type;
		if (BeiKaoConstants.mCetType == 1) {
			type = "2";
		}else{
			type = "3";
		}
		
		list.add(new BasicNameValuePair("type", type));
		String path = BeiKaoConstants.LANURL+"/zxtg/wordCount";
		WordsPromtBeginActivity.GetDataCallBack jsonCallback = new WordsPromtBeginActivity.GetDataCallBack();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,true);
		mReadDataTask.execute("");
	}
	
	private class GetDataCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// Cancels the task if it is not already cancelled and clears the reference; each later
			// getServerData call creates a new task.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// The three error markers and "OK" end handling without touching the counts, so the
			// screen keeps its previous numbers; "OK" also shows a "No data" message.
			if (result.contentEquals("errorSystem")) {
				return;
			} else if (result.contentEquals("errorException")) {
				return;
			} else if (result.contentEquals("netError")) {
				return;
			}else if(result.equals("OK")){
				DataUtils.showMsg(mContext, "No data", 200);
			}else {
				// Any other string is treated as the JSON payload, and any exception thrown while
				// parsing it is swallowed.
				try {
					parseData(result);   
								
				} catch (Exception e) {
				}
			} 
				
		}
	}
	
	private void updateData() {
		tvGraspedWords.setText(""+correctCount);
		// The not-mastered count is derived here, not sent by the server: a total of 50 with 30
		// correct shows 20.
		tvNoGraspedWords.setText(""+(totalCount - correctCount));
		tvTotalWords.setText("" + totalCount);
	}
	@Override
	protected void onRestart() {
		// Runs when the activity comes back from the stopped state, for example after
		// WordsPromtActivity closes, so the counts reflect the practice just done.
		getServerData();
		super.onRestart();
	}
	
	private void parseData(String jsonStr) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// A missing or non-integer key falls back to 0 for that count alone, so {"total":40}
			// shows 40 total, 0 mastered and 40 not mastered.
			totalCount = obj.getInt("total");
		} catch (JSONException e) {
			e.printStackTrace();
			totalCount = 0;
		}
		try {
			correctCount = obj.getInt("correct");
		} catch (JSONException e) {
			e.printStackTrace();
			correctCount = 0;
		}
		updateData();
	}
}
