/*
 * Runs a four-choice vocabulary quiz. onCreate either parses a word list passed as JSON in the
 * "words" extra (fromwhere 1) or requests one from the server through loadWordTest, and showWord
 * then fills the four option rows for the 1-based currentIndex. A tap is correct when the row's
 * text equals the word's explanation; onClick records the result in answers and in correctWords or
 * wrongWords, marks the row through highlightOption, and posts a delayed runnable on handler.
 * Reaching index totalCount+1 in showWord sends the answers through submitAnswers, and openReport
 * hands the totals to the report screen and closes this one.
 */
package com.evneto.activity.ky;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Word;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.DialogUtil;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KYWordsPromtTestActivity extends BaseActivity implements View.OnClickListener{

	ProgressDialog progressDialog;
	TextView wordText;
	TextView indexText;
	TextView option1Text;
	TextView option2Text;
	TextView option3Text;
	TextView option4Text;
	TextView option1Label;
	TextView option2Label;
	TextView option3Label;
	TextView option4Label;
	String option1;
	String option2;
	String option3;
	String option4;
	String explanation;
	LinearLayout option1Layout;
	LinearLayout option2Layout;
	LinearLayout option3Layout;
	LinearLayout option4Layout;
	
	TextView progressText;
	TextView hiddenText;
	ImageView backButton;
	
	/**
	 * Quiz items in the order received; showWord reads them with a 1-based index, so item n is
	 * words.get(n-1).
	 */
	List<Word> words;
	/**
	 * 1-based position of the shown item and 0 only before a list is loaded; values run from 1 to
	 * totalCount, and totalCount+1 makes showWord submit.
	 */
	int currentIndex=0;
	int totalCount=0;
	/**
	 * Incremented by setOptionBackground each time a wrong row is marked, so two wrong taps on the
	 * same item count twice; sent to the report as ERRORCOUNT.
	 */
	private int errorCount=0;
	/**
	 * Word texts answered wrongly at least once; a later correct tap on such a word leaves its
	 * answer at "0".
	 */
	private ArrayList<String> wrongWords;
	private ArrayList<String> correctWords;
	
	ReadDataTask submitTask;
	boolean answeredCorrect=false;
	
	/**
	 * 1 means the list came from the "words" extra, getExplain is the answer key and no relearn
	 * screen opens; any other value loads from the server and uses getKaoyanExplain.
	 */
	int fromWhere=-1;
	Context context;
	/**
	 * Item id as a string, mapped to the word text for a correct answer or "0" for a wrong one; a
	 * repeat tap on the same item overwrites the entry.
	 */
	private Map<String,String> answers;
	/**
	 * From the "ids" extra; when present it is sent as "ids" in the load request.
	 */
	ArrayList<String> wordIds;
	
	/**
	 * The bounds check accepts indexes up to words.size(); an index of 0 reaches words.get(-1),
	 * and that exception, like any other in the display block, is dropped, so the screen keeps its
	 * old content.
	 */
	void showWord(int index){
		if(words!=null && index<words.size()+1){
			try{
				Word wordbean=words.get(index-1);
				// Each option is read on its own, so a list with fewer than four entries, or none,
				// leaves the missing rows as empty strings instead of aborting the display.
				try{
					option1=wordbean.getOptions().get(0);
				}catch(Exception e){
					option1="";
				}
				
				try{
					option2=wordbean.getOptions().get(1);
				}catch(Exception e){
					option2="";
				}
				
				try{
					option3=wordbean.getOptions().get(2);
				}catch(Exception e){
					option3="";
				}
				
				try{
					option4=wordbean.getOptions().get(3);
				}catch(Exception e){
					option4="";
				}
				if(fromWhere==1){
					explanation=wordbean.getExplain();
				}else{
					explanation=wordbean.getKaoyanExplain();
				}
				option1Text.setText(option1);
				adjustLayoutHeight(option1Label,option1Text,option1Layout);
				
				option2Text.setText(option2);
				adjustLayoutHeight(option2Label,option2Text,option2Layout);
				option3Text.setText(option3);
				adjustLayoutHeight(option3Label,option3Text,option3Layout);
				option4Text.setText(option4);
				adjustLayoutHeight(option4Label,option4Text,option4Layout);
				// Clears any mark left from the previous item before the new word appears.
				highlightOption(-1,true);
				wordText.setText(wordbean.getWord());
				indexText.setText("第"+index+"题");
				// Builds e.g. "(<font color=green><big>3</big></font>/20)" for item 3 of 20,
				// rendered with the current number large and green.
				String str="(<font color=green><big>";
				String str2="</big></font>/";
				String progress=str+index+str2+totalCount+")";
				progressText.setText(Html.fromHtml(progress));
			}catch(Exception ee){
				
			}
			
		}
		// One past the last item, e.g. showWord(21) with 20 items, skips the display branch above
		// and submits the collected answers instead.
		if(index==totalCount+1){
			submitAnswers();
		}
	}
	/**
	 * Resets all four labels to the normal background first, then marks one row: a correct pick
	 * sets its layout selected, a wrong pick gives its label the alternate background, which also
	 * counts an error. The other three layouts are deselected, while the picked row's selected
	 * state is left as it was on a wrong pick.
	 */
	private void highlightOption(int option,boolean isCorrectAnswer){//-1 不显示，1 主选项1 ，2 主选项2，3 主选项3，4 主选项4

		setOptionBackground(0);
		
		if(-1==option){
			option1Layout.setSelected(false);
			option2Layout.setSelected(false);
			option3Layout.setSelected(false);
			option4Layout.setSelected(false);
		}else if(1==option){
			if(isCorrectAnswer){
				option1Layout.setSelected(true);
			}else{
				setOptionBackground(1);
			}
			
			option2Layout.setSelected(false);
			option3Layout.setSelected(false);
			option4Layout.setSelected(false);
		}else if(2==option){
			if(isCorrectAnswer){
				option2Layout.setSelected(true);
			}else{
				setOptionBackground(2);
			}
			option1Layout.setSelected(false);
			option3Layout.setSelected(false);
			option4Layout.setSelected(false);
		}else if(3==option){
			if(isCorrectAnswer){
				option3Layout.setSelected(true);
			}else{
				setOptionBackground(3);
			}
			option1Layout.setSelected(false);
			option2Layout.setSelected(false);
			option4Layout.setSelected(false);
		}else if(4==option){
			if(isCorrectAnswer){
				option4Layout.setSelected(true);
			}else{
				setOptionBackground(4);
			}
			option1Layout.setSelected(false);
			option2Layout.setSelected(false);
			option3Layout.setSelected(false);
		}
	}
	
	/**
	 * Measures both views with measure(0, 0), an unspecified size, and sets the row height to the
	 * taller one plus 20 pixels; a 40 px label beside a 90 px two-line option gives 110 px, so the
	 * row grows with multi-line text.
	 */
	private void adjustLayoutHeight(TextView label,TextView content,LinearLayout layout){
		content.measure(0, 0);
		int contentHeight=content.getMeasuredHeight();
		ViewGroup.LayoutParams lp=layout.getLayoutParams();
		label.measure(0, 0);
		int labelHeight=label.getMeasuredHeight();
		if(contentHeight<=labelHeight){
			lp.height=labelHeight+20;
		}else{
			lp.height=contentHeight+20;
		}
		layout.setLayoutParams(lp);
	}

	/**
	 * Passes the missed Word under "wordbean"; nothing opens when fromWhere is 1.
	 */
	private void openRelearn(Word word){
		if(fromWhere!=1){
			Intent relearnIntent=new Intent(KYWordsPromtTestActivity.this, KYWordsRelearnActivity.class);
			relearnIntent.putExtra("wordbean", word);
			startActivity(relearnIntent);
		}
		
	}
	/**
	 * 0 restores the normal background on all four labels without counting anything; any other
	 * value increments errorCount, and 1 to 4 also give that label the alternate background, so
	 * every wrong mark is also a counted mistake.
	 */
	private void setOptionBackground(int option){
		if(option==0){
			option1Label.setBackgroundResource(R.drawable.selector_abcd_icon);
			option2Label.setBackgroundResource(R.drawable.selector_abcd_icon);
			option3Label.setBackgroundResource(R.drawable.selector_abcd_icon);
			option4Label.setBackgroundResource(R.drawable.selector_abcd_icon);
		}else{
			if(1==option){
				option1Label.setBackgroundResource(R.drawable.selector_abcd_icon2);
				option2Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option3Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option4Label.setBackgroundResource(R.drawable.selector_abcd_icon);
			}else if(2==option){
				option1Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option2Label.setBackgroundResource(R.drawable.selector_abcd_icon2);
				option3Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option4Label.setBackgroundResource(R.drawable.selector_abcd_icon);
			}else if(3==option){
				option1Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option2Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option3Label.setBackgroundResource(R.drawable.selector_abcd_icon2);
				option4Label.setBackgroundResource(R.drawable.selector_abcd_icon);
			}else if(4==option){
				option1Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option2Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option3Label.setBackgroundResource(R.drawable.selector_abcd_icon);
				option4Label.setBackgroundResource(R.drawable.selector_abcd_icon2);
			}
			this.errorCount++;
		}
		
	}
	/**
	 * Parses a JSON array of Word and starts at item 1. Malformed JSON is dropped and leaves words
	 * as it was, so with the empty list from initData the user sees the no-data toast, as with an
	 * empty array.
	 */
	void loadWordsFromJson(String jsonString){

		if(words==null){
			words=new ArrayList<Word>();
		}
		
		Type t = new com.google.gson.reflect.TypeToken<ArrayList<Word>>(){}.getType();
		try{
			words=DataUtils.getGson().fromJson(jsonString, t);
		}catch(JsonSyntaxException e){
			
		}
		if(words==null || words.size()<=0){
			Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
		}else{
			totalCount=words.size();
			currentIndex=0;
			++currentIndex;
			showWord(currentIndex);
		}
	}
	
  /**
   * Finishing here means back navigation from the report does not return to the completed quiz.
   */
  final void openReport(String jsonString){
    	Intent openResultIntent=new Intent(context, KYWordsPromtReportActivity.class);
		openResultIntent.putExtra("TOTAL", totalCount);
		openResultIntent.putExtra("ERRORCOUNT", errorCount);
		openResultIntent.putExtra("json", jsonString);
		openResultIntent.putExtra("fromwhere", fromWhere);
		startActivity(openResultIntent);
		finish();
    }
	
	/**
	 * Receives the ScheduleRunnable posted by scheduleNext.
	 */
	Handler handler=new ResultHandler2(this);

	/**
	 * Same start-up as loadWordsFromJson but reading the "words" extra and not catching parse
	 * errors: a JsonSyntaxException propagates to onCreate and the progress-dialog dismissal below
	 * is skipped.
	 */
	private void loadWordsFromIntent(){
		String jsonString=getIntent().getStringExtra("words");
		
		Type t = new com.google.gson.reflect.TypeToken<ArrayList<Word>>(){}.getType();
		words=DataUtils.getGson().fromJson(jsonString, t);
		if(words==null || words.size()<=0){
			Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
		}else{
			totalCount=words.size();
			currentIndex=0;
			++currentIndex;
			showWord(currentIndex);
		}		
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * True until showWord has filled the options and the explanation; options fall back to "" but
	 * a null explanation from the Word keeps it true, and onClick ignores every tap while it is.
	 */
	private boolean isIncomplete(){
		if(words==null || option1==null || option2==null || option3==null || option4==null || explanation==null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Must run after setContentView; the plain title view is hidden and the header text comes from
	 * progressText.
	 */
	private void bindViews(){
		progressText=(TextView)findViewById(R.id.title_progress);
		hiddenText=(TextView)findViewById(R.id.title);
		hiddenText.setVisibility(View.INVISIBLE);
		backButton=(ImageView)findViewById(R.id.title_back);
		wordText=(TextView)findViewById(R.id.word);
		indexText=(TextView)findViewById(R.id.text);
		option1Text=(TextView)findViewById(R.id.option1);
		option2Text=(TextView)findViewById(R.id.option2);
		option3Text=(TextView)findViewById(R.id.option3);
		option4Text=(TextView)findViewById(R.id.option4);
		
		option1Label=(TextView)findViewById(R.id.option1_ABCD);
		option2Label=(TextView)findViewById(R.id.option2_ABCD);
		option3Label=(TextView)findViewById(R.id.option3_ABCD);
		option4Label=(TextView)findViewById(R.id.option4_ABCD);
		option1Layout=(LinearLayout)findViewById(R.id.option1_layout);
		option2Layout=(LinearLayout)findViewById(R.id.option2_layout);
		option3Layout=(LinearLayout)findViewById(R.id.option3_layout);
		option4Layout=(LinearLayout)findViewById(R.id.option4_layout);
	}
	/**
	 * Needs bindViews first, since it registers listeners on the back button and the four option
	 * rows.
	 */
	private void initData(){
		wrongWords=new ArrayList<String>();
		correctWords=new ArrayList<String>();
		answers=new HashMap<String, String>();
		words=new ArrayList<Word>();
		backButton.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		option3Layout.setOnClickListener(this);
		option4Layout.setOnClickListener(this);
	
	}
	/**
	 * Shows the existing progress dialog, or creates one if the field is null, then posts the
	 * answers JSON as form field "q" to submitTrain; SubmitCallback receives the reply.
	 */
	private void submitAnswers(){
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = MyDialog.dialog(context, "");
		}
		String content=buildSubmitJson();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", content));
		String url=AppConfig.baseUrl + "/zxtg/submitTrain";
		SubmitCallback callback=new SubmitCallback(this);
		submitTask=new ReadDataTask(context,url,params,callback,false);
		submitTask.execute("");
		
	}
	/**
	 * Produces e.g. {"userId":…,"type":"1","answers":{"12":"abandon","13":"0"}}; HashMap gives no
	 * fixed key order.
	 */
	private String buildSubmitJson(){
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("userId", AppConfig.userId);
		map.put("type", "1");
		map.put("answers", answers);
		Gson gson=DataUtils.getGson();
		String content=gson.toJson(map);
		return content;
	}
	
	/**
	 * Requests 20 items of word type 4 for the user, adding "ids" when the caller passed a list;
	 * the JSON goes in form field "q" and LoadWordTestCallback handles the reply.
	 */
	private void loadWordTest(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		Map<String,Object> map=new HashMap<String, Object>();
		map.put("userId", AppConfig.userId);
		map.put("num", "20");
		map.put("wordType", 4);
		
		if(wordIds!=null){
			map.put("ids", wordIds);
		}
		Gson gson=DataUtils.getGson();
		String content=gson.toJson(map);
		params.add(new BasicNameValuePair("q", content));
		String url=AppConfig.baseUrl + "/zxtg/loadWordTest";
		LoadWordTestCallback callback=new LoadWordTestCallback(this);
		submitTask=new ReadDataTask(context,url,params,callback,false);
		submitTask.execute("");
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        addActivity(KYWordsPromtTestActivity.this);
        // context must be set first because the dialog is built from it.
        progressDialog = MyDialog.dialog(this.context, "");
        wordIds=getIntent().getStringArrayListExtra("ids");
        fromWhere=this.getIntent().getIntExtra("fromwhere", -1);
        // Order matters: the layout must exist before bindViews, and initData attaches listeners
        // to the views bindViews looked up.
        setContentView(R.layout.vw_test_item);
        bindViews();
        initData();
        // Parse errors from the intent are dropped here, so the quiz stays empty.
        if(fromWhere==1){
        	try{
        		loadWordsFromIntent();
        	}catch(JsonSyntaxException e){
        		
        	}
        	
        }else{
        	loadWordTest();
        }
    }
    
    /**
     * Taps arriving during the 100 ms delay are still handled by onClick for the same item.
     */
    private void scheduleNext(){
    	handler.postDelayed(new ScheduleRunnable(this), 100);
    }

    /**
     * Pairs with addActivity in onCreate to take this screen off BaseActivity's list.
     */
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	super.removeActivity(KYWordsPromtTestActivity.this);
		System.gc();
    }
	/**
	 * The back key is consumed and replaced by the exit confirmation dialog; other keys get
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			DialogUtil.showExitDialog(context, this);
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	/**
	 * Clears the wrong-answer mark when returning, e.g. from the relearn screen; argument 0 adds
	 * nothing to errorCount.
	 */
	@Override
	protected void onRestart(){
		super.onRestart();
		setOptionBackground(0);
	}
	/**
	 * The four option cases share one pattern: with all fields loaded and currentIndex inside the
	 * list, the picked text is compared with explanation. A miss stores "0" and, unless fromwhere
	 * is 1, opens relearn after the next step is scheduled.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.option1_layout:
			if(!isIncomplete() && option1.equals(explanation) && currentIndex<(words.size()+1)){
				answeredCorrect=true;
				String currentWord=wordText.getText().toString();

				// A word already in wrongWords keeps its "0" answer even when it is answered
				// correctly afterwards.
				if(!wrongWords.contains(currentWord)){
					correctWords.add(currentWord);
					answers.put(""+words.get(currentIndex-1).getId(),words.get(currentIndex-1).getWord());
				}
				highlightOption(1,true);
				
				scheduleNext();
				
			}else if(!isIncomplete() && currentIndex<(words.size()+1)){
				String currentWord=wordText.getText().toString();
				wrongWords.add(currentWord);
				answers.put(""+words.get(currentIndex-1).getId(),"0");
				answeredCorrect=false;
				highlightOption(1,false);
				scheduleNext();
				openRelearn(words.get(currentIndex-1));
			}
			break;
		case R.id.option2_layout:
			if(!isIncomplete() && option2.equals(explanation) && currentIndex<(words.size()+1)){
				answeredCorrect=true;
				String currentWord=wordText.getText().toString();
				
				if(!wrongWords.contains(currentWord)){
					correctWords.add(currentWord);
					answers.put(""+words.get(currentIndex-1).getId(),words.get(currentIndex-1).getWord());
				}
				highlightOption(2,true);
				scheduleNext();
				
			}else if(!isIncomplete() && currentIndex<(words.size()+1)){
				answeredCorrect=false;
				String currentWord=wordText.getText().toString();
				wrongWords.add(currentWord);
				answers.put(""+words.get(currentIndex-1).getId(),"0");
				highlightOption(2,false);
				scheduleNext();
				openRelearn(words.get(currentIndex-1));
			}
			break;
		case R.id.option3_layout:
			if(!isIncomplete() && option3.equals(explanation) && currentIndex<(words.size()+1)){
				answeredCorrect=true;
				String currentWord=wordText.getText().toString();
			
				if(!wrongWords.contains(currentWord)){
					correctWords.add(currentWord);
					answers.put(""+words.get(currentIndex-1).getId(),words.get(currentIndex-1).getWord());
				}
				highlightOption(3,true);
				scheduleNext();
				
			}else if(!isIncomplete() && currentIndex<(words.size()+1)){
				answeredCorrect=false;
				String currentWord=wordText.getText().toString();
				wrongWords.add(currentWord);
				answers.put(""+words.get(currentIndex-1).getId(),"0");
				highlightOption(3,false);
				scheduleNext();
				openRelearn(words.get(currentIndex-1));
			}
			break;
		case R.id.option4_layout:
			if(!isIncomplete() && option4.equals(explanation) && currentIndex<(words.size()+1)){
				answeredCorrect=true;
				String currentWord=wordText.getText().toString();
			
				if(!wrongWords.contains(currentWord)){
					correctWords.add(currentWord);
					answers.put(""+words.get(currentIndex-1).getId(),words.get(currentIndex-1).getWord());
				}
				highlightOption(4,true);
				scheduleNext();
				
			}else if(!isIncomplete() && currentIndex<(words.size()+1)){
				answeredCorrect=false;
				String currentWord=wordText.getText().toString();
				wrongWords.add(currentWord);
				answers.put(""+words.get(currentIndex-1).getId(),"0");
				highlightOption(4,false);
				scheduleNext();
				openRelearn(words.get(currentIndex-1));
			}
			break;
		// Sets result code 810 before the exit confirmation appears.
		case R.id.title_back:
			setResult(810);
			DialogUtil.showExitDialog(context, this);
			break;
		}
		
	}

}
