/*
 * Loads one listening exercise for the level passed in the "type" extra, plays its audio and
 * collects the user's typed transcription. getData posts to the loadListen endpoint, and
 * DataCallBack hands the reply to parseData, which keeps the first bean and builds audioUrl from
 * it. The play button drives a small state machine (currState) over one MediaPlayer. Once
 * preparation finishes, run() goes to a single-thread executor and polls the position into the
 * seek bar until the volatile flag is cleared. Tapping the top-right label stops playback and
 * opens ListenPromtResultActivity with request code 909, whose result code decides whether to
 * clear, reload or close.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.bean.ListenPromtBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.util.ReadDataTask.ReadDataCallBack;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListenPromtActivity extends BaseActivity implements OnCompletionListener, OnErrorListener, OnSeekBarChangeListener, Runnable {

	View xiti_linear;
	private SeekBar sb;
	private MediaPlayer mp;
	ImageView play_btn,topBack;
	private int Duration;
	TextView topCenter,topRight;
	EditText etContent;
	/**
	 * 0 means idle, so the next tap starts loading; 1 means loading or playing, so taps are
	 * ignored; play() also resumes from 2.
	 */
	private int currState = 0;
	/**
	 * Written on the main thread and read by the polling thread, hence volatile; clearing it ends
	 * run().
	 */
	private volatile boolean flag = true;
	private boolean iscompled = false;
	/**
	 * A single worker thread runs the polling loop, so at most one loop executes at a time.
	 */
	ExecutorService es = Executors.newSingleThreadExecutor();
	ProgressDialog dialog;
	private ReadDataTask mReadDataTask;
	private Context mContext;
	String audioUrl;
	ListenPromtBean dataBean;
	List<ListenPromtBean> datalist;
	String type=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listenpromt);
		mContext = this;
		addActivity(this);
		dialog = MyDialog.dialog(mContext, "");
		type=getIntent().getStringExtra("type");
		initView();
		// User id "100000" is handled like no login. In that case, or without a type, no request
		// is sent, audioUrl stays null and play() does nothing.
		if(BeiKaoConstants.mUserId.equals("100000")||type==null){
			Toast.makeText(mContext, "您还未登录", Toast.LENGTH_SHORT).show();		
		}else{
			// Both calls in this class pass "1" for num; only the first bean of the reply is used.
			getData(BeiKaoConstants.mUserId,"1",""+type);
		}
	}

	private void initView() {
		xiti_linear =  findViewById(R.id.listenbar);
		xiti_linear.setVisibility(View.VISIBLE);
		topBack = (ImageView) findViewById(R.id.wordspromt_top_back);
		topCenter = (TextView) findViewById(R.id.wordspromt_top_center);
		topCenter.setText("听力提升");
		topRight = (TextView) findViewById(R.id.wordspromt_top_right);
		topRight.setText("完成");
		etContent = (EditText) findViewById(R.id.listenpromt_content);

		play_btn = (ImageView) findViewById(R.id.play);
		sb = (SeekBar) findViewById(R.id.sb);
		sb.setOnSeekBarChangeListener(this);
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// Starts playback, sizes the seek bar to the duration in milliseconds and restarts
				// the polling loop; flag must be true before execute or the new loop would exit at
				// once.
				player.start();
				Duration = player.getDuration();
				initSeekBar();
				flag = true;
				es.execute(ListenPromtActivity.this);
			}
		});

		topBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// resetMediaPlayer also clears flag, which ends the polling loop before the result
				// screen opens.
				if(mp!=null){
					resetMediaPlayer();
				}
				// Without a loaded exercise there is no id to submit, so the tap only stops
				// playback.
				if(dataBean==null){
					return;
				}
				Intent i = new Intent(ListenPromtActivity.this,ListenPromtResultActivity.class);
				i.putExtra("id", dataBean.getId());
				String str = etContent.getText().toString();
				i.putExtra("ans", str);
				startActivityForResult(i, 909);
			}
		});
		play_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
			}
		});
	}
	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 808 keeps the same exercise with a cleared answer. 707 clears the answer and fetches a
		// new exercise behind the same login check as onCreate. 606 closes this screen as well.
		if(requestCode==909&&resultCode==808){
			Toast.makeText(mContext, "重做一次", Toast.LENGTH_SHORT).show();
			etContent.setText("");
		}else if (requestCode==909&&resultCode==707) {
			Toast.makeText(mContext, "再来一次", Toast.LENGTH_SHORT).show();	
			etContent.setText("");
			if(BeiKaoConstants.mUserId.equals("100000")||type==null){
				Toast.makeText(mContext, "您还未登录", Toast.LENGTH_SHORT).show();		
			}else{
				getData(BeiKaoConstants.mUserId,"1",""+type);
			}
		}else if (requestCode==909&&resultCode==606) {
			finish();
		}
	}
	private void getData(String userId,String num,String dif){
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("userId", userId));
		list.add(new BasicNameValuePair("num", num));
		list.add(new BasicNameValuePair("dif", dif));
		String path = BeiKaoConstants.LANURL+"/zxtg/loadListen";
		DataCallBack cbk = new DataCallBack();
		mReadDataTask = new ReadDataTask(mContext, path, list, cbk, true);
		mReadDataTask.execute("");
	}
	class DataCallBack implements ReadDataCallBack{

		@Override
		public void setResult(String result) {
			// The task has delivered its result, so it is cancelled and dropped.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			
			// The three error markers and a bare "OK" carry no exercise, so the current one is
			// kept; the progress dialog is dismissed in every case.
			if (!result.contentEquals("errorSystem") && !result.contentEquals("errorException")&& !result.contentEquals("netError")) {
				if (!result.equals("OK")) {
					parseData(result);
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	}
	private void parseData(String jsonstr){
		Type type = new TypeToken<List<ListenPromtBean>>(){}.getType();
		datalist = DataUtils.getGson().fromJson(jsonstr, type);
		// A null or empty list leaves dataBean null, which turns the finish tap into a no-op;
		// audioUrl then keeps whatever it held before.
		dataBean = datalist!=null&&!datalist.isEmpty()?datalist.get(0):null;
		if(dataBean!=null){
			audioUrl = BeiKaoConstants.Media_URL+dataBean.getAudioUrl();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// flag is cleared before release so the polling loop winds down; failed reads on the
		// released player are caught in run().
		if (mp != null) {
			mp.stop();
			flag = false;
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

	/**
	 * Returns to state 0 so the next tap runs start() again, and ends the polling loop through
	 * flag.
	 */
	private void resetMediaPlayer() {
		mp.reset();
		sb.setProgress(0);
		play_btn.setImageResource(R.drawable.play);
		currState = 0;
		flag = false;
	}

	/**
	 * prepareAsync() loads the source in the background and playback starts once it is ready. On
	 * IOException currState stays 0, so the next tap retries.
	 */
	private void start() {
		if (audioUrl == null) {
			return;
		}
		// reset() must come before setDataSource because the player may still hold the previous
		// source.
		mp.reset();
		try {
			mp.setDataSource(audioUrl);
			play_btn.setImageResource(R.drawable.pause);
			currState = 1;
			mp.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initSeekBar() {
		sb.setMax(Duration);
		sb.setProgress(0);
	}

	private void play() {
		// Because state 1 ignores taps, a tap while loading or playing neither pauses nor
		// restarts.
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
		// Example: a 30000 ms clip sets the bar max to 30000, and the loop stops once a position
		// reading reaches 30000. Exceptions, such as reads from a released player, are swallowed,
		// and the loop keeps going while flag is set.
		while (flag) {
			try {
				if (mp.getCurrentPosition() < sb.getMax()) {
					sb.setProgress(mp.getCurrentPosition());
				} else {
					flag = false;
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		resetMediaPlayer();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		resetMediaPlayer();
	}

}
