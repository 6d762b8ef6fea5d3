/*
 * Shows the outcome of a reading exercise from the map passed in the "map" extra: onCreate takes
 * the level from its "type" entry, then initViews shows the answer, the sentence with its
 * translation, and a title for the level. Both action buttons go back to ReadPracticeActivity and
 * finish this screen. Redo hands back the same map; the next-article button sends only its "count"
 * and "type".
 */
package com.evneto.activity.cet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evneto.activity.BaseActivity;

import java.io.Serializable;
import java.util.Map;

public class ReadResultActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private Button redoButton; // 重做一遍
	private Button nextButton; // 再来一篇
	private TextView titleView,answerView,resultTitleView,sentenceView;
	

	/**
	 * 试题类型 1 - 简单 2 - 普通 3 - 困难
	 */
	private int level;

	/**
	 * Set once in onCreate from the "map" extra; the keys read here are answer, sent, translation,
	 * count and type.
	 */
	private Map<String,Object> practiceMap;
	
	/**
	 * Needs practiceMap and level to be set first, which onCreate does before calling it.
	 */
	private void initViews() {

		backButton = (ImageView) findViewById(2131034863);
		backButton.setBackgroundResource(2130837512);
		backButton.setVisibility(android.view.View.VISIBLE);
		titleView=(TextView)findViewById(2131034576);
		titleView.setText(2131230816);
		answerView=(TextView)findViewById(2131034753);
		sentenceView=(TextView)findViewById(2131034754);
		resultTitleView=(TextView)findViewById(2131034752);
		
		redoButton = (Button) findViewById(2131034755);
		nextButton = (Button) findViewById(2131034756);
		
		backButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		try{
			
			// Concatenating with "" turns the value into text, so a missing key shows the word
			// "null" rather than failing.
			answerView.setText(practiceMap.get("answer")+"");
			
			sentenceView.setText(practiceMap.get("sent")+"\n\n"+practiceMap.get("translation"));
			
		}catch(Exception e){
			
		}
		// A level other than 1, 2 or 3 leaves the title as the layout gives it.
		if(level==1){
			
			resultTitleView.setText("结果对比(简单)");
			
		}else if(level==2){
			
			resultTitleView.setText("结果对比(普通)");
			
		}else if(level==3){
			resultTitleView.setText("结果对比(困难)");
		}

	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	
	@Override
	public void onClick(View v) {

		Intent it;
		
		switch (v.getId()) {
		case 2131034755: // 重做一遍
			try{
				it=new Intent(ReadResultActivity.this,ReadPracticeActivity.class);
				// The cast is needed because putExtra takes a Serializable; if it fails, the catch
				// below prints the trace and the screen stays open.
				it.putExtra("map", (Serializable)practiceMap);
				startActivity(it);
				ReadResultActivity.this.finish();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case 2131034756: // 再来一篇
			try{
				it=new Intent(ReadResultActivity.this,ReadPracticeActivity.class);
				// The count is stored as an object, so it is parsed back from its text; text that
				// is not a number raises NumberFormatException, which is swallowed, and nothing
				// happens.
				it.putExtra("count", Integer.valueOf(practiceMap.get("count").toString()));
				it.putExtra("type", practiceMap.get("type").toString());
				startActivity(it);
				ReadResultActivity.this.finish();
			}catch(NumberFormatException e){
				
			}
			break;
		case 2131034863: // 返回
			this.finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903157);
		addActivity(this);

		Intent readIntent = getIntent();
		practiceMap=(Map<String,Object>)readIntent.getSerializableExtra("map");
		// For example a type of "3" gives level 3 and the hard-level title; this must run before
		// initViews, which reads level.
		level=Integer.valueOf(practiceMap.get("type").toString());
		initViews();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity registration made in onCreate.
		super.removeActivity(this);
		System.gc();
	}
}
