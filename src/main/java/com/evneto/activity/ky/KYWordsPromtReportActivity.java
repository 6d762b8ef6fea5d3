/*
 * Shows a practice result: counts of all, correct and wrong words, plus a two-column grid of
 * tappable word tiles for each group. onCreate must run readExtras first, because initViews prints
 * the counts it sets and populateWordGrid lays out the lists it builds. The "json" extra holds
 * "correct" and "error" arrays of words. Each tile carries its Word as a tag for the shared click
 * listener.
 */
package com.evneto.activity.ky;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Word;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示测试结果列表
 */
public class KYWordsPromtReportActivity extends BaseActivity{
	
	ProgressDialog progressDialog;
	
	ImageView backButton;
	TextView titleText;
	TextView emptyText;
	TextView wordHint;
	
	TextView totalText;
	TextView correctText;
	TextView wrongText;
	
	private LinearLayout errorHeader;
	private TextView correctHeader;
	
	LinearLayout errorContainer;
	LinearLayout correctContainer;
	Button reviewButton;
	
	ScrollView scrollView;
	
	List<Word> correctWords;
	List<Word> errorWords;
	
	/**
	 * Real word counts, taken before the blank padding entry is added.
	 */
	private int correctCount = 0;
	private int errorCount = 0;
	
	/**
	 * From the "fromwhere" extra, default 0; 1 hides the review button.
	 */
	int fromWhere = -1;
	
	/**
	 * Any JSONException, such as a missing "correct" or "error" key, leaves both lists empty and
	 * both counts 0. An odd-length list gets one Word with an empty word appended so it fills
	 * whole rows of two: 5 errors give errorCount 5 and a 6-entry list, that is three rows.
	 */
	private void readExtras(){
		Intent extras = getIntent();
		this.fromWhere = extras.getIntExtra("fromwhere", 0);
		String json = extras.getStringExtra("json");
		
		Type listType = new WordReportTypeToken(this).getType();
		
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			correctWords = DataUtils.getGson().fromJson(obj.getString("correct"), listType);
			errorWords = DataUtils.getGson().fromJson(obj.getString("error"), listType);
			
			if(errorWords!=null){
				errorCount = errorWords.size();
				if(errorCount%2 != 0){
					Word wrongWord = new Word();
					wrongWord.setWord("");
					errorWords.add(wrongWord);
				}
			}
			if(correctWords!=null){
				correctCount = correctWords.size();
				if(correctCount%2 != 0){
					Word correctWord = new Word();
					correctWord.setWord("");
					correctWords.add(correctWord);
				}
			}
		} catch (JSONException e) {
			correctWords = new ArrayList<Word>();
			errorWords = new ArrayList<Word>();
		}
	}
	
	private void initViews(){
		scrollView = (ScrollView) findViewById(R.id.report_scroll_view);
		backButton = (ImageView) findViewById(R.id.back_icon);
		titleText = (TextView) findViewById(R.id.middle_title);
		emptyText = (TextView) findViewById(R.id.title_right);
		emptyText.setText("");
		
		errorContainer = (LinearLayout) findViewById(R.id.report_wrong_container);
		correctContainer = (LinearLayout) findViewById(R.id.report_correct_container);
		
		totalText = (TextView) findViewById(R.id.total_text);
		wrongText = (TextView) findViewById(R.id.wrong_text);
		correctText = (TextView) findViewById(R.id.correct_text);
		
		wordHint = (TextView) findViewById(R.id.word_hint);
		errorHeader = (LinearLayout) findViewById(R.id.error_text_header);
		correctHeader = (TextView) findViewById(R.id.correct_text_header);
		
		// Totals use the counts taken before padding, so the blank tiles are never counted.
		totalText.setText(""+(correctCount+errorCount));
		correctText.setText(""+correctCount);
		wrongText.setText(""+errorCount);
		
		reviewButton = (Button) findViewById(R.id.button_review);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if(fromWhere==1){
			reviewButton.setVisibility(View.INVISIBLE);
		}
		
		backButton.setOnClickListener(new ReportBackClickListener(this));
		reviewButton.setOnClickListener(new ReportRetryClickListener(this));
		
		titleText.setText("词汇提升");
	}
	
	/**
	 * One listener serves every tile; it receives the Word through the view's tag.
	 */
	View.OnClickListener wordClickListener = new ReportWordClickListener(this);
	
	/**
	 * Builds size/2 rows of two tiles from each list, which readExtras has padded to an even
	 * length; a group with 0 rows has its header hidden. One LayoutParams object with weight 1 is
	 * shared by all tiles, so the two tiles in a row split its width equally.
	 */
	private void populateWordGrid(){
		
		LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
				);
		textLayout.setMargins(10, 10, 10, 10);
		
		int wrongWordCount = errorWords.size();
		int wrongSize = wrongWordCount/2;
		if(wrongSize == 0){
			errorHeader.setVisibility(View.GONE);
		}else{
			int index = 0;
		    for(int i = 0; i < wrongSize; i++){
		    	
		    	LinearLayout rown = new LinearLayout(this);
		    	rown.setOrientation(LinearLayout.HORIZONTAL);
		    	rown.removeAllViews();
		    	for(int j = 0; j < 2; j++){
			        TextView text = new TextView(this);
			        text.setGravity(Gravity.CENTER);
			        text.setBackgroundResource(R.drawable.btn_report_word_bg);
			        text.setLayoutParams(textLayout);
			        String wordText = errorWords.get(index).getWord();
			        text.setText(wordText);
			        text.setTextSize(19);
			        text.setTextColor(getResources().getColorStateList(R.color.selector_text_color));
			        text.setClickable(true);
			        text.setTag(errorWords.get(index++));
			        // The blank padding entry becomes an invisible tile that still holds its half
			        // of the row, keeping the last real word in the left column.
			        if(TextUtils.isEmpty(wordText)||wordText==null){
			        	text.setVisibility(View.INVISIBLE);
			        }
			        text.setOnClickListener(wordClickListener);
			        rown.addView(text);
		    	}
		    	
		        
		        errorContainer.addView(rown);
		    }
		}
		
		int correctWordSize = correctWords.size();
		int correctSize = correctWordSize/2;
		if(correctSize==0){
			correctHeader.setVisibility(View.GONE);
		}else{
			int index = 0;
			for(int i = 0; i < correctSize; i++){
				LinearLayout rown = new LinearLayout(this);
		    	rown.setOrientation(LinearLayout.HORIZONTAL);
		    	rown.removeAllViews();
		    	for(int j = 0; j < 2; j++){
			        TextView text = new TextView(this);
			        text.setGravity(Gravity.CENTER);
			        // Correct tiles use the green background and text colours, and a text size one
			        // step smaller than the error tiles.
			        text.setBackgroundResource(R.drawable.btn_report_word_bg_green);
			        text.setLayoutParams(textLayout);
			        String wordText = correctWords.get(index).getWord();
			        text.setText(wordText);
			        text.setTextColor(getResources().getColorStateList(R.color.selector_text_color_green));
			        text.setClickable(true);
			        text.setTag(correctWords.get(index++));
			        text.setOnClickListener(wordClickListener);
			        text.setTextSize(18);
			        if(TextUtils.isEmpty(wordText)||wordText==null){
			        	text.setVisibility(View.INVISIBLE);
			        }
			        rown.addView(text);
		    	}
		        correctContainer.addView(rown);
			}
		}
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_promt_report);
        addActivity(this);
        
        this.progressDialog = MyDialog.dialog(this, "");
        
        readExtras();
        initViews();
        populateWordGrid();
        // Closes the progress dialog made above, if it is visible, once the grid is built.
        if(progressDialog!=null&&progressDialog.isShowing()){
        	progressDialog.dismiss();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}
	
}
