/*
 * Shows one listening prompt and plays its audio. loadListen posts the user id, a count of "1" and
 * the intent's type value to the load endpoint, and parseListenPrompt turns a JSON list into beans
 * and takes the first one's audio URL. The play button drives one MediaPlayer through playState (0
 * idle, 1 playing, 2 paused). A single-thread executor polls the player position into the seek bar
 * while the volatile playing flag stays true; completion, errors and destruction clear that flag.
 * Result codes from the result screen decide whether to clear the answer, load another prompt or
 * close.
 */
package com.evneto.activity.cet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.ListenPromtBean;
import com.evneto.util.AppConfig;
import com.evneto.util.DialogUtil;
import com.evneto.util.HttpRequestTask;
import com.evneto.util.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;

public class ListenPromtActivity extends BaseActivity implements OnCompletionListener, OnErrorListener, OnSeekBarChangeListener, Runnable  {
	
	ImageView backButton;
	ImageView playButton;
	TextView titleText;
	TextView doneButton;
	ProgressDialog progressDialog;
	EditText answerInput;
	String audioUrl;
	
	List<ListenPromtBean> beanList;
	ListenPromtBean currentBean;
	
	HttpRequestTask loadTask;
	
	private Context context;
	
	private SeekBar seekBar;
	MediaPlayer mediaPlayer;
	private int duration;
	private int playState = 0;	// 0 is default, 1 is start, 2 is pause
	/**
	 * Volatile because the UI thread clears it while the executor thread reads it in run(). It
	 * starts true, but startPlayback sets it again before queuing each polling task.
	 */
	private volatile boolean playing = true;
	private boolean isPaused = false;
	/**
	 * Has one worker thread, so a polling task queued by startPlayback runs only after the
	 * previous task has left its loop.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	
	String type = null;
	
	View contentView;

	
	/**
	 * Both callers pass num "1", so one prompt is requested. The task is built with
	 * ListenLoadCallback bound to this activity and with the context set in onCreate.
	 */
	private void loadListen(String userId, String num, String dif){
		List<BasicNameValuePair> ps = new ArrayList<BasicNameValuePair>();
		ps.add(new BasicNameValuePair("userId",userId));
		ps.add(new BasicNameValuePair("num", num));
		ps.add(new BasicNameValuePair("dif", dif));
		
		String url = AppConfig.serverUrl+"/zxtg/loadListen";
		ListenLoadCallback callback = new ListenLoadCallback(ListenPromtActivity.this);
		loadTask = new HttpRequestTask(context, url, ps, callback, true);
		loadTask.execute("");
	}
	
	/**
	 * The generic list type comes from ListenPromtTypeToken. A null or empty list leaves
	 * currentBean null and audioUrl untouched, so startPlayback keeps returning early if no URL
	 * was ever set.
	 */
	private void parseListenPrompt(String json){
		Type type = new ListenPromtTypeToken(this).getType();
		this.beanList = JsonUtil.getGson().fromJson(json, type);
		this.currentBean = beanList!=null && !beanList.isEmpty()? beanList.get(0) : null;
		if(currentBean!=null){
			// The bean's path is concatenated onto AppConfig.resourceUrl with no separator added.
			audioUrl = AppConfig.resourceUrl + currentBean.getAudioUrl();
		}
		
	}
	
	private void initViews() {
		contentView = findViewById(R.id.content_layout);
		contentView.setVisibility(View.VISIBLE);
		
		backButton = (ImageView)findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("听力提升");
		doneButton = (TextView) findViewById(R.id.done_bar_button);
		doneButton.setText("完成");
		answerInput = (EditText)findViewById(R.id.et_ans);
		playButton = (ImageView) findViewById(R.id.paly_button);
		seekBar = (SeekBar)findViewById(R.id.song_progress);
		seekBar.setOnSeekBarChangeListener(this);
		// The player is created once and reused. Each start resets it instead of making a new one,
		// and onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		backButton.setOnClickListener(new BackClickListener(this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		playButton.setOnClickListener(new PlayClickListener(this));
	}

	/**
	 * 重置播放器
	 */
	final void resetPlayback(){
		// Returns the player to idle, so the next play tap goes through startPlayback (state 0)
		// and sets the source again. Clearing playing ends the polling loop.
		mediaPlayer.reset();
		seekBar.setProgress(0);
		playButton.setImageResource(R.drawable.arrow_off);
		playState = 0;
		playing = false;
	}
	
	/**
	 * start playing the audio
	 */
	private void startPlayback(){
		// With no URL parsed, a tap does nothing and playState stays 0.
		if(audioUrl == null){
			return;
		}
		// setDataSource is only allowed in the idle state, so reset comes first.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(audioUrl);
			// prepare() is the synchronous form and returns once the source is ready. An
			// IOException leaves playState at 0, so a later tap tries again.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The duration is in milliseconds and becomes the seek bar max, so progress and
			// position share one unit. For example, a 30000 ms clip gives max 30000.
			duration = mediaPlayer.getDuration();
			resetSeekBar();
			// Must be set before the task is queued. Otherwise run() would see the false left by a
			// previous reset and exit at once.
			playing = true;
			executor.execute(this);
			playButton.setImageResource(R.drawable.stop_2);
			playState = 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void resetSeekBar(){
		seekBar.setMax(duration);
		seekBar.setProgress(0);
	}
	
	/**
	 * 开始或继续播放
	 */
	final void togglePlayback(){
		// State 1 (playing) matches neither case, so a tap while playing changes nothing.
		switch(playState){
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 909 is acted on. The code 808 comes from the result screen's redo
		// button and only clears the typed answer.
		if(requestCode==909 && resultCode == 808){
			Toast.makeText(context, "重做一次", Toast.LENGTH_SHORT).show();
			answerInput.setText("");
		}else if(requestCode ==909 && resultCode ==707){
			Toast.makeText(context, "再来一次", Toast.LENGTH_SHORT).show();
			answerInput.setText("");
			if(!AppConfig.userId.equals("-1") && type != null){
				loadListen(AppConfig.userId, "1", ""+type);
			}else{
				Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode ==909 && resultCode ==606){
			finish();
		}
	}

	/**
	 *  播放完成事件
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		resetPlayback();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_promt);
		// loadListen passes this context to HttpRequestTask, and the toasts use it.
		context = this;
		
		addActivity(this);
		
		progressDialog = DialogUtil.showProgressDialog(context, "");
		
		type = getIntent().getStringExtra("type");
		
		
		initViews();
		
		// A userId of "-1" marks a logged-out user. A missing type extra also skips the request,
		// and the toast is shown instead.
		if(!AppConfig.userId.equals("-1") && type != null){
			loadListen(AppConfig.userId, "1", ""+type);
		}else{
			Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped before release. Clearing playing lets the polling loop end on its
		// next check.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			playing = false;
			mediaPlayer.release();
		}
		removeActivity(this);
		System.gc();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		resetPlayback();
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void run() {
			// Runs on the executor thread. Each pass copies the player position into the seek bar
			// until the position reaches the max (the duration) or playing is cleared. Any
			// exception, for example from a reset player, is swallowed and the loop continues.
			while (playing) {
				try { 
					if(mediaPlayer.getCurrentPosition()<seekBar.getMax()){
						seekBar.setProgress(mediaPlayer.getCurrentPosition());
					}else{
						playing =false; 
					}
					
				} catch (Exception e) {}
			}
		
	}

	
}
