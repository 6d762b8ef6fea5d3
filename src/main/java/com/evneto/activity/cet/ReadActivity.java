/*
 * Shows a difficulty menu for listening (type 1) or reading (type 2) practice, with one progress
 * bar per level. parseStats turns the stats JSON from the intent into percentages stored under
 * simple, normal and difficult, and initViews reads that map into the bars. Tapping a level first
 * checks for a stored userId. It then starts ListenPromtActivity or ReadPracticeActivity with a
 * count and a level string of "1", "2" or "3".
 */
package com.evneto.activity.cet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.DialogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadActivity extends BaseActivity implements OnClickListener {

	private ImageView backImage;
	private TextView titleText, descText, simpleButton,
			normalButton, difficultButton;
	private ProgressBar simpleBar, normalBar, difficultBar;
	/**
	 * Read in onCreate before parseStats and initViews, which both branch on it. It is 0 when the
	 * extra is absent.
	 */
	private int type;
	private String advanceStatsJson;
	private TextView subtitleText;
	
	private HashMap<String, Object> statsMap;
	
	private SharedPreferences prefs;

	/**
	 * Depends on the type field, so it must run after type is set. Each entry gives usedCount*100
	 * divided by this mode's sentence count in integer arithmetic: usedCount 3 of listenSentCount
	 * 8 gives 300/8 = 37. If type is neither 1 nor 2, every value is 0. Repeated diffType values
	 * overwrite earlier ones, and a diffType outside 1 to 3 is dropped. Any JSONException discards
	 * the whole map and returns null.
	 */
	private HashMap<String, Object> parseStats(String statsJson) {
		HashMap<String, Object> statsMap = null;
		try {
			statsMap = new HashMap<String, Object>();
			JSONArray jsonArray = new JSONArray(statsJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				int diffType = jsonArray.getJSONObject(i).getInt("diffType");
				int p = 0;
				if (type == 1) {
					p = jsonArray.getJSONObject(i).getInt("usedCount") * 100
							/ jsonArray.getJSONObject(i).getInt("listenSentCount");
				} else if (type == 2) {
					p = jsonArray.getJSONObject(i).getInt("usedCount") * 100
							/ jsonArray.getJSONObject(i).getInt("readingSentCount");
				}
				if (diffType == 1) {
					statsMap.put("simple", p);
				} else if (diffType == 2) {
					statsMap.put("normal", p);
				} else if (diffType == 3) {
					statsMap.put("difficult", p);
				}
			}
		} catch (JSONException e) {
			statsMap = null;
		}
		return statsMap;
	}

	private void initViews() {
		// These prefs hold the login userId that onClick checks before starting practice.
		prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		
		backImage = (ImageView) findViewById(R.id.top_back_button);
		backImage.setBackgroundResource(R.drawable.back_button_selector);
		backImage.setVisibility(View.VISIBLE);
		subtitleText = (TextView) findViewById(R.id.read_subtitle);

		titleText = (TextView) findViewById(R.id.top_title_text);
		
		// Any type other than 1, including the default 0, gets the reading title and subtitle.
		if (type == 1) {
			titleText.setText("听力提升");
			subtitleText.setText("通过听写强化记忆，全面提升听力能力");
		} else {
			titleText.setText(R.string.read_exercise);
			subtitleText.setText(R.string.read_exercise_desc);
		}
			

		descText = (TextView) findViewById(R.id.read_descriptor);
		String hint = ("<font color='#19ba52'>简单：</font>句子单词总数在<font color='#19ba52'>10</font>个以下") + "<p>" +
				("<font color='#19ba52'>普通：</font>句子单词总数在<font color='#19ba52'>10-20</font>个以内") + "<p>"+
					("<font color='#19ba52'>困难：</font>句子单词总数在<font color='#19ba52'>20</font>个以上") + "<p>";
		// The text is HTML, so the font tags render as green spans and each p tag starts a new
		// paragraph.
		descText.setText(Html.fromHtml(hint));

		simpleButton = (TextView) findViewById(R.id.simple_button);
		normalButton = (TextView) findViewById(R.id.normal_button);
		difficultButton = (TextView) findViewById(R.id.difficult_button);

		simpleBar = (ProgressBar) findViewById(R.id.simple_bar);
		normalBar = (ProgressBar) findViewById(R.id.normal_bar);
		difficultBar = (ProgressBar) findViewById(R.id.difficult_bar);

		// A missing map or key shows 0. A stored value is turned to a string and parsed back to an
		// int.
		if (statsMap != null
				&& statsMap.get("simple") != null) {
			simpleBar.setProgress(Integer.valueOf(statsMap.get("simple")
					.toString()));
		} else {
			simpleBar.setProgress(0);
		}
		if (statsMap != null
				&& statsMap.get("normal") != null) {
			normalBar.setProgress(Integer.valueOf(statsMap.get("normal")
					.toString()));
		} else {
			normalBar.setProgress(0);
		}
		if (statsMap != null
				&& statsMap.get("difficult") != null) {
			difficultBar.setProgress(Integer.valueOf(statsMap.get("difficult")
			.toString()));
		} else {
			difficultBar.setProgress(0);
		}

		backImage.setOnClickListener(this);
		simpleButton.setOnClickListener(this);
		normalButton.setOnClickListener(this);
		difficultButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.simple_button:
			// No stored userId means not logged in, so the login dialog is shown and no screen is
			// started.
			if(prefs.getString("userId", null) == null){
				DialogUtil.showLoginDialog(this);
			}else {
				if (type == 1) {
					intent = new Intent(this, ListenPromtActivity.class);
				} else if (type == 2) {
					intent = new Intent(this, ReadPracticeActivity.class);
					
				}
				// ReadPracticeActivity takes count as both totalCount and remaining; the levels
				// give 2, 4 and 6. Both target screens read type and send it as the dif request
				// parameter.
				intent.putExtra("count", 2);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			
			break;
		case R.id.normal_button:
			if(prefs.getString("userId", null) == null){
				DialogUtil.showLoginDialog(this);
			}else {
				if (type == 1) {
					intent = new Intent(this, ListenPromtActivity.class);
				} else if (type == 2) {
					intent = new Intent(this, ReadPracticeActivity.class);
				}
				intent.putExtra("count", 4);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
			
			break;
		case R.id.difficult_button:
			if(prefs.getString("userId", null) == null){
				DialogUtil.showLoginDialog(this);
			}else {
				if (type == 1) {
					intent = new Intent(this, ListenPromtActivity.class);
				} else if (type == 2) {
					intent = new Intent(this, ReadPracticeActivity.class);
				}
				intent.putExtra("count", 6);
				intent.putExtra("type", "3");
				
				startActivity(intent);
			}
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		addActivity(this);
		type = getIntent().getIntExtra("type", 0);
		advanceStatsJson = getIntent().getStringExtra("userAdvanceStats");
		// An empty or missing stats extra leaves statsMap null, so every bar shows 0.
		if (!TextUtils.isEmpty(advanceStatsJson))
			statsMap = parseStats(advanceStatsJson);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		System.gc();
	}

}
