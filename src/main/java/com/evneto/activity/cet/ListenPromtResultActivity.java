/*
 * Shows the result of one listening answer. onCreate puts the intent's sentence id and answer into
 * a one-entry map and submits it to the training endpoint, then shows the user's answer;
 * parseResult fills in the sentence with its translation and the audio URL. Playback uses a
 * playState field, a seek-bar polling task and a volatile playing flag, cleared on completion,
 * error and destroy. Each button finishes the screen with a result code that ListenPromtActivity
 * reads in onActivityResult.
 */
package com.evneto.activity.cet;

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

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DialogUtil;
import com.evneto.util.HttpRequestTask;
import com.evneto.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListenPromtResultActivity extends BaseActivity implements
		OnCompletionListener, OnErrorListener, OnClickListener,
		OnSeekBarChangeListener, Runnable {

	ImageView backButton;
	ImageView playButton;
	TextView titleText;
	TextView emptyText;

	TextView answerText;
	TextView contentText;
	Button redoButton;
	Button againButton;

	Context context;

	ProgressDialog progressDialog;
	HttpRequestTask submitTask;

	String answer;
	String content;

	private Map<String, String> answers;

	/**
	 * Starts empty rather than null. startPlayback checks isEmpty, so play taps do nothing until a
	 * result has been parsed.
	 */
	String audioUrl = "";

	private SeekBar seekBar;
	private MediaPlayer mediaPlayer;
	private int duration;
	private int playState = 0;
	private volatile boolean playing = true;
	private boolean isPaused = false;
	ExecutorService executor = Executors.newSingleThreadExecutor();

	String id = "";

	private void parseResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			this.audioUrl = AppConfig.resourceUrl + object.getString("audioUrl");
			String trans = object.getString("translation");
			if (TextUtils.isEmpty(trans) || trans.equals("null")) {
				trans = "";
			}
			content = object.getString("content") + "\n" + trans;
			contentText.setText(content);
		} catch (Exception e) {

		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("听力提升");
		emptyText = (TextView) findViewById(R.id.done_bar_button);
		emptyText.setText("");
		contentText = (TextView) findViewById(R.id.sentence);
		answerText = (TextView) findViewById(R.id.et_answer);
		// answer is read from the intent in onCreate, which does this before initViews runs.
		answerText.setText(answer);
		redoButton = (Button) findViewById(R.id.btn_againmake);
		againButton = (Button) findViewById(R.id.btn_anotherone);
		playButton = (ImageView) findViewById(R.id.paly_button);
		seekBar = (SeekBar) findViewById(R.id.song_progress);
		seekBar.setOnSeekBarChangeListener(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);

		playButton.setOnClickListener(this);
		againButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		emptyText.setOnClickListener(this);
	}

	/**
	 * The whole payload travels as one form field, q, whose value is a JSON string.
	 */
	private void submitAnswers() {
		String q = buildSubmitJson();
		List<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
		ps.add(new BasicNameValuePair("q", q));

		String url = AppConfig.serverUrl + "/zxtg/submitTrain";

		SubmitCallback callback = new SubmitCallback(ListenPromtResultActivity.this);
		submitTask = new HttpRequestTask(context, url, ps, callback, false);
		submitTask.execute("");

	}

	private String buildSubmitJson() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", AppConfig.userId);
		data.put("type", "2");
		data.put("answers", answers);
		return JsonUtil.getGson().toJson(data);
	}

	/**
	 * 重置播放器
	 */
	private void resetPlayback() {
		// Returns the player to idle so the next tap runs startPlayback again. Clearing playing
		// ends the polling loop.
		mediaPlayer.reset();
		seekBar.setProgress(0);
		playButton.setImageResource(R.drawable.arrow_off);
		playState = 0;
		playing = false;
	}

	/**
	 * start playing the audio
	 */
	private void startPlayback() {

		try {
			// An empty URL skips everything, so playState stays 0 and no polling task is queued.
			// An IOException is ignored with the same result.
			if (!TextUtils.isEmpty(audioUrl)) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audioUrl);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// The duration in milliseconds becomes the seek bar max; for example, 12000 ms
				// gives max 12000, and progress then follows the position.
				duration = mediaPlayer.getDuration();
				updateSeekBar();
				// Set before the task is queued, because a previous reset left it false and run()
				// would exit at once.
				playing = true;
				executor.execute(this);
				playButton.setImageResource(R.drawable.stop_2);
				playState = 1;
			}
		} catch (IOException e) {
		}
	}

	private void updateSeekBar() {
		seekBar.setMax(duration);
		seekBar.setProgress(0);
	}

	/**
	 * 开始或继续播放
	 */
	private void togglePlayback() {
		// State 1 (playing) matches no case, so a tap while playing does nothing.
		switch (playState) {
		case 0:
			startPlayback();
			break;
		case 2:
			mediaPlayer.start();
			playButton.setImageResource(R.drawable.stop_2);
			playState = 1;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same 606 code as the back button, which the prompt screen treats as "close as
		// well".
		setResult(606);
		finish();
	}

	@Override
	public void onClick(View v) {
		// ListenPromtActivity reads each code: 606 closes it, 808 clears the answer, and 707
		// clears the answer and loads another prompt.
		switch (v.getId()) {
		case R.id.back_button:
			setResult(606);
			finish();
			break;
		case R.id.paly_button:
			togglePlayback();
			break;
		case R.id.btn_againmake:
			setResult(808);
			finish();
			break;
		case R.id.btn_anotherone:
			setResult(707);
			finish();
			break;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		resetPlayback();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_promtresult);
		context = this;
		
		addActivity(this);
		
		progressDialog = DialogUtil.showProgressDialog(context, "");

		Intent intent = getIntent();
		// id and ans go into a one-entry map keyed by sentence id. A missing id extra gives a null
		// key, which HashMap accepts.
		id = intent.getStringExtra("id");

		answer = intent.getStringExtra("ans");
		answers = new HashMap<String, String>();
		answers.put(id, answer);
		// Runs before initViews. It needs only context and the answers map, and both are already
		// set.
		submitAnswers();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped and then released. Clearing playing lets the polling loop end on
		// its next check.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			playing = false;
			mediaPlayer.release();
		}
		removeActivity(this);
		System.gc();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		resetPlayback();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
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

	@Override
	public void run() {
		// Polls the player position into the seek bar until it reaches the max or playing is
		// cleared. There is no catch here, so an exception thrown inside ends the task.
		while (playing) {
			if (mediaPlayer.getCurrentPosition() < seekBar.getMax()) {
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
			} else {
				playing = false;
			}
		}
	}

}
