/*
 * Submits the user's transcription for one listening exercise, then shows the correct text and
 * lets the user replay the audio. onCreate builds a one-entry answer map from the "id" and "ans"
 * extras and posts it as JSON before the views are set up. SubmitCbk passes the reply to
 * parseData, which fills the correct-answer view and audioUrl. Playback uses the same currState
 * and flag scheme as the exercise screen, with run() polling positions on a single-thread
 * executor. The buttons and back navigation end the screen with result code 808, 707 or 606 for
 * the caller to act on.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.util.ReadDataTask.ReadDataCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListenPromtResultActivity extends BaseActivity implements OnCompletionListener,
OnErrorListener, OnClickListener, OnSeekBarChangeListener, Runnable {

	
	Button btZl,btCz;
	ImageView play_btn,topBack;
	private int Duration;
	/**
	 * Starts empty rather than null so start() can test it with TextUtils.isEmpty; it stays empty
	 * if the reply never supplies a URL.
	 */
	String audioUrl = "";
	String userInput,crtAns;
	private SeekBar sb;
	private MediaPlayer mp;
	TextView topCenter,topRight,tvCortAns,tvUserAns;
	private int currState = 0;
	private volatile boolean flag = true;
	private boolean iscompled = false;
	ExecutorService es = Executors.newSingleThreadExecutor();
	ProgressDialog dialog;
	private ReadDataTask mReadDataTask;
	Context mContext;
	String themeId="";
	/**
	 * Maps the exercise id to the typed answer and is serialized as the answers object of the
	 * submit request.
	 */
	private Map<String, String> subAns;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listenpromt_result);
		mContext = this;
		addActivity(this);
		dialog = MyDialog.dialog(mContext, "");
		Intent i = getIntent();
		themeId = i.getStringExtra("id");
		userInput = i.getStringExtra("ans");
		subAns = new HashMap<String, String>();
		subAns.put(themeId, userInput);
		
		// The request goes out before initView runs; parseData later writes into tvCortAns, which
		// initView assigns.
		submitData();
		initView();
	}

	private void initView() {
		topBack = (ImageView) findViewById(R.id.wordspromt_top_back);
		topCenter = (TextView) findViewById(R.id.wordspromt_top_center);
		topCenter.setText("听力提升");
		topRight = (TextView) findViewById(R.id.wordspromt_top_right);
		topRight.setText("");
		tvCortAns = (TextView) findViewById(R.id.listenpromt_result_corrctans);
		tvUserAns = (TextView) findViewById(R.id.listenpromt_result_userans);
		tvUserAns.setText(userInput);
		btCz = (Button) findViewById(R.id.listenpromt_result_cz);
		btZl = (Button) findViewById(R.id.listenpromt_result_zl);
		
		play_btn = (ImageView) findViewById(R.id.play);
		sb = (SeekBar) findViewById(R.id.sb);
		sb.setOnSeekBarChangeListener(this);
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				player.start();
				Duration = player.getDuration();
				initSeekBar();
				flag = true;
				es.execute(ListenPromtResultActivity.this);
			}
		});
		play_btn.setOnClickListener(this);
		btZl.setOnClickListener(this);
		btCz.setOnClickListener(this);
		topBack.setOnClickListener(this);
		topRight.setOnClickListener(this);

	}
	@Override
	public void onBackPressed() {
		// The result has to be set before the activity finishes to reach the caller
		setResult(606);
		super.onBackPressed();
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 808 asks the caller to clear the answer and retry the same exercise, 707 to clear it and
		// load a new one, and 606 to close as well.
		case R.id.listenpromt_result_cz:
			setResult(808);
			finish();
			break;
		case R.id.listenpromt_result_zl:
			setResult(707);
			finish();
			break;
		case R.id.play:
			play();
			break;
		case R.id.wordspromt_top_back:
			setResult(606);
			finish();
			break;
		default:
			break;
		}
	}

	private void parseData(String jsonStr){

		try {
			JSONObject obj = new JSONObject(jsonStr);
			// getString throws when a key is missing, and the empty catch below then leaves the
			// later fields unset; a missing audioUrl keeps playback disabled.
			audioUrl = BeiKaoConstants.Media_URL+obj.getString("audioUrl");
			String trs = obj.getString("translation");
			// A JSON null read through getString can arrive as the text "null", so it is blanked
			// along with empty values. Example: content "Hello" with a null translation shows
			// "Hello" followed by an empty line.
			if(TextUtils.isEmpty(trs)||trs.equals("null")){
				trs = "";
			}
			crtAns = obj.getString("content")+"\n"+trs;
			tvCortAns.setText(crtAns);
			
		} catch (Exception e) {
		}
	}
	
	private void submitData() {
		// Example: id "12" with answer "abc" produces an object holding userId, type "2" and
		// answers {"12":"abc"}, sent as the single form field q.
		String json = getJsonStr();
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("q", json));
		String path = BeiKaoConstants.LANURL+"/zxtg/submitTrain";
		SubmitCbk jsonCallback = new SubmitCbk();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	private String getJsonStr() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BeiKaoConstants.mUserId);
		map.put("type", "2");
		map.put("answers", subAns);
		String jsonStr = DataUtils.getGson().toJson(map);
		return jsonStr;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// flag is cleared first so the polling loop ends.
		if (mp != null) {
			flag = false;
			mp.stop();
			mp.release();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void resetMediaPlayer() {
		mp.reset();
		sb.setProgress(0);
		play_btn.setImageResource(R.drawable.play);
		currState = 0;
		flag = false;
	}

	private void start() {
		try {
			// Without a URL the tap does nothing and currState stays 0. An IOException from
			// setDataSource is swallowed before currState changes, so a later tap retries.
			if(!TextUtils.isEmpty(audioUrl)){
				mp.reset();
				mp.setDataSource(audioUrl);
				play_btn.setImageResource(R.drawable.pause);
				currState = 1;
				mp.prepareAsync();
			}
		} catch (IOException e) {

		}
	}

	private void initSeekBar() {
		sb.setMax(Duration);
		sb.setProgress(0);
	}

	private void play() {
		// State 1 ignores taps, and state 2 resumes with mp.start().
		switch (currState) {
		case 0:
			start();
			break;
		case 1:
			break;
		case 2:
			mp.start();
			play_btn.setImageResource(R.drawable.pause);
			currState = 1;
			break;
		}
	}

	// Polls the playback position into the seek bar until the end is reached or flag is cleared
	@Override
	public void run() {
		// Stops once a position reading reaches the seek bar max set from the duration. An
		// exception thrown by the player is not caught here and ends the task.
		while (flag) {
			if (mp.getCurrentPosition() < sb.getMax()) {
				sb.setProgress(mp.getCurrentPosition());
			} else {
				flag = false;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so onCompletion is not also called.
		flag = false;
		resetMediaPlayer();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		resetMediaPlayer();
	}
	
	private class SubmitCbk implements ReadDataCallBack{

		@Override
		public void setResult(String result) {
			// The task has delivered its reply, so it is cancelled and released.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Error markers and a bare "OK" skip parsing, which leaves the correct-answer view
			// unfilled and audioUrl empty; the dialog is closed either way.
			if (!result.contentEquals("errorSystem") && !result.contentEquals("errorException")&& !result.contentEquals("netError")) {
				if (!result.equals("OK")) {
					try {
						parseData(result);
					} catch (Exception e) {
					}
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	}

}
