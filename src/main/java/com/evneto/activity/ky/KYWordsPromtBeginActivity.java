/*
 * Start screen for word-improvement practice: it fetches the user's total and correct counts and
 * shows them as a number and two animated circles. onCreate requests the counts unless the user id
 * is "-1", and onRestart repeats the request whenever the screen comes back. parseCounts takes the
 * response JSON, fills totalCount and correctCount, and calls updateCircles. updateCircles starts
 * one CircleAnimationThread per circle, and animateProgress turns each circle's target into a run
 * of Handler messages.
 */
package com.evneto.activity.ky;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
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

public class KYWordsPromtBeginActivity extends BaseActivity {
	ImageView backButton;
	TextView titleText;
	
	Context context;
	
	ReadDataTask httpTask;
	
	TextView totalText;
	TextView reportButton;
	
	/**
	 * Total from the last parsed response; 0 until one arrives or when the field is missing.
	 */
	int totalCount = 0;
	
	/**
	 * Correct count from the last parsed response, with the same 0 fallback as totalCount.
	 */
	int correctCount = 0;
	
	int lastIndex = -1;
	
	private Handler handler = new CountHandler(this);
	
	/**
	 * Reads "rate" (target steps) and "index" (message what: 1 for the correct circle, 2 for the
	 * error circle) from data. A positive rate sends rate messages with pos 1, 2, ..., rate,
	 * blocking the calling thread 1 ms after each; rate 3 sends pos 1, 2, 3. Zero or a negative
	 * rate sends a single message carrying that value. The same map object rides on every message,
	 * so pos keeps changing while earlier messages may still be queued.
	 */
	void animateProgress(HashMap<String, Object> data){
		int rate = 0;
		try {
			// A missing or non-Integer rate leaves it at 0, giving a single message.
			rate = (Integer) data.get("rate");
		} catch (Exception e) {
			
		}
		if (rate > 0) {
            for(int i = 0 ; i < rate ; i ++){
            	
            	data.put("pos", i + 1);
            	
            	Message msg = handler.obtainMessage();
                msg.what = (Integer) data.get("index");
                msg.obj = data;
                handler.sendMessage(msg);
                SystemClock.sleep(1L);
            }
        } else {
            data.put("pos", rate);
            Message msg = handler.obtainMessage();
            msg.what = (Integer) data.get("index");
            msg.obj = data;
            handler.sendMessage(msg);
            SystemClock.sleep(5L);
        }
	}
	
	/**
	 * Expects {"total": ..., "correct": ...}. Unparseable text is treated as an empty object, and
	 * each missing field falls back to 0, so the circles still animate, to zero.
	 */
	void parseCounts(String countsInfo){
		JSONObject obj = null;
		try {
			obj = new JSONObject(countsInfo);
		} catch (JSONException e1) {
			obj = new JSONObject();
			e1.printStackTrace();
		}
		
		try {
			totalCount = Integer.valueOf(obj.getString("total"));
		} catch (JSONException e) {
			totalCount = 0;
			e.printStackTrace();
		}
		
		try {
			correctCount = Integer.valueOf(obj.getString("correct"));
		} catch (JSONException e) {
			correctCount = 0;
			e.printStackTrace();
		}
		
		updateCircles();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.back_icon);
		titleText = (TextView) findViewById(R.id.middle_title);
		titleText.setText("词汇提升");
		totalText = (TextView) findViewById(R.id.total_value_text);
		totalText.setText(Html.fromHtml("<font><big>"+0+"</big></font>"));
		reportButton = (TextView) findViewById(R.id.start_btn);
		reportButton.setOnClickListener(new ReportClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		
	}
	
	private void loadWordCount(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("type", "4"));
		String url = AppConfig.serverUrl + "/zxtg/wordCount";
		WordCountCallback callback = new WordCountCallback(this);
		this.httpTask = new ReadDataTask(context, url, params, callback, true);
		this.httpTask.execute(new String[]{""});
	}
	
	/**
	 * Both circles share the maximum totalCount; the error circle's target is total minus correct,
	 * so total 50 and correct 32 give 18. Each circle gets its own data map, so the two threads do
	 * not share pos.
	 */
	private void updateCircles(){
		
		this.totalText.setText(""+totalCount);
		
		CircleProgressBar leftCircleCorrect = (CircleProgressBar) findViewById(R.id.left_circle_correct);
		HashMap<String, Object> data = new HashMap<String, Object>();

		leftCircleCorrect.setMaxProgress(totalCount);
		leftCircleCorrect.setKyTisheng(true);
		data.put("rate", correctCount);
		data.put("circle", leftCircleCorrect);
		data.put("index", 1);
		new CircleAnimationThread(this, data).start();
		
		CircleProgressBar leftCircleError = (CircleProgressBar) findViewById(R.id.left_circle_error);
		HashMap<String, Object> data2 = new HashMap<String, Object>();

		leftCircleError.setMaxProgress(totalCount);
		leftCircleError.setKyTisheng(true);
		data2.put("rate", totalCount-correctCount);
		data2.put("circle", leftCircleError);
		data2.put("index", 2);
		new CircleAnimationThread(this, data2).start();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_promt_begin);
        
        context = this;
		addActivity(this);
        
        // "-1" marks a user who is not logged in: a toast is shown and no request is made, so the
        // counts stay 0.
        if(AppConfig.userId.equals("-1")){
        	Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
        }else{
        	loadWordCount();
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
    	// Refreshes the counts each time the user returns to this screen, for example after a
    	// practice round.
    	loadWordCount();
    	super.onRestart();
    }
	
}
