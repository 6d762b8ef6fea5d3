/*
 * Walks the user through a batch of new words one at a time and records whether each was forgotten
 * or remembered, then submits those answers and moves on to the test screen. onCreate picks the
 * source from the "type" extra: 1 posts the caller's word list to the high-priority endpoint, and
 * anything else asks for 20 words. loadWordsFromJson parses a response and shows the first word.
 * Forget and remember taps record an answer, advance the 1-based currentIndex and call showWord,
 * which calls startTest once the index passes the last word. startTest posts the answers, starts
 * KYWordsPromtTestActivity with the forgotten ids and finishes this screen.
 */
package com.evneto.activity.ky;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Sentence;
import com.evneto.bean.Word;
import com.evneto.util.AppConfig;
import com.evneto.util.BPlayer;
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

//学习新词
public class KYWordsPromtActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 1-based position of the shown word in words; it stays 0 until loadWordsFromJson raises it to
	 * 1, and the forget and remember guards reject taps while it is 0.
	 */
	private int currentIndex = 0;
	private int totalCount = 0;
	/**
	 * Word id as a string mapped to the answer: "0" for a forgotten word, the word's own text for
	 * a remembered one; a repeated id overwrites the earlier answer.
	 */
	private Map<String,String> answers;
	/**
	 * Copied from the "type" intent extra in onCreate; 1 selects the high-priority request and
	 * makes startTest also pass the words as JSON.
	 */
	int sourceType = -1;
	Context context;
	ImageView backIcon;
	TextView progressText;
	TextView testButton;
	
	LinearLayout forgetLayout;
	TextView continueButton;
	LinearLayout rememberLayout;
	
	TextView wordText;
	TextView usPhoneticText;
	ImageButton enAudioButton;
	TextView ukPhoneticText;
	ImageButton ukAudioButton;
	
	ListView explainList;
	
	private TextView learnNowText;
	private TextView skipText;
	
	WordExplainAdapter adapter;
	
	List<String> explains;
	List<Sentence> sentences;
	
	private ArrayList<String> wordList;
	/**
	 * Ids of forgotten words only, in the order they were marked, handed to the test activity.
	 */
	ArrayList<String> ids;
	
	ProgressDialog progressDialog;
	
	Long currentWordId;
	
	List<Word> words;
	
	ReadDataTask httpTask;
	private BPlayer audioPlayer;
	private String audioUrl;
	
	/**
	 * index -2 with a non-null highword shows that word directly and relabels the continue button;
	 * otherwise index is currentIndex, where a value up to totalCount shows words.get(index-1) and
	 * totalCount+1 hands off to startTest. Both display branches replace the single entry in
	 * explains and swap in the word's sentences before notifying the adapter.
	 */
	private void showWord(int index, Word highword){
		if(index==-2 && highword != null){
			continueButton.setText("继续");
			if(explains==null){
				explains = new ArrayList<String>();
			}
			if(sentences==null){
				sentences = new ArrayList<Sentence>();
			}
			explains.clear();
			explains.add(highword.getKaoyanExplain());
			sentences = highword.getSentences();
			adapter.notifyDataSetChanged();
			
			wordText.setText(highword.getWord());
			currentWordId = highword.getId();
			usPhoneticText.setText("美");
			ukPhoneticText.setText("英");
			
		}else{
			if(index<totalCount+1){
				if(explains==null){
					explains = new ArrayList<String>();
				}
				if(sentences==null){
					sentences = new ArrayList<Sentence>();
				}
				explains.clear();
				explains.add(words.get(index-1).getKaoyanExplain());
				sentences = words.get(index-1).getSentences();
				adapter.notifyDataSetChanged();
				
				// Reads currentIndex rather than index; every caller passes currentIndex, so both
				// point at the same word.
				wordText.setText(words.get(currentIndex-1).getWord());
				currentWordId = words.get(currentIndex-1).getId();
				usPhoneticText.setText("美");
				ukPhoneticText.setText("英");
			}
			// With 20 words, the tap on word 20 advances currentIndex to 21, so this branch
			// submits and leaves for the test.
			if(index==totalCount+1){
				startTest();
			}
		}
	}
	
	/**
	 * Both audio types build the URL the same way: the first character of the stored path is
	 * dropped and the rest appended to AppConfig.audioBaseUrl, so "/a/b.mp3" becomes audioBaseUrl
	 * + "a/b.mp3". An empty path throws here, and onClick catches it.
	 */
	private void playAudio(String audioUrl, int audioType){
		if(audioType==1){
			this.audioUrl = AppConfig.audioBaseUrl + audioUrl.substring(1);
			audioPlayer.playUrl(this.audioUrl);
		}else if(audioType==2){
			this.audioUrl = AppConfig.audioBaseUrl + audioUrl.substring(1);
			audioPlayer.playUrl(this.audioUrl);
		}
	}
	
	/**
	 * Replaces words with the parsed list. On an empty or null result nothing on screen changes
	 * and totalCount stays 0, so forget and remember taps are ignored. Otherwise currentIndex
	 * moves from 0 to 1 and the first word is shown with progress "1/N".
	 */
	void loadWordsFromJson(String res){
		if(words==null){
			words = new ArrayList<Word>();
		}
		Type listType = new WordListTypeToken(this).getType();
		
		words = DataUtils.getGson().fromJson(res, listType);
		if(words != null && words.size() > 0){
			totalCount = words.size();
			currentIndex++;
			showWord(currentIndex, null);
			String countStr = "认词(<font color=green><big>"+currentIndex+"</big></font>/"+totalCount+")";
			progressText.setText(Html.fromHtml(countStr));
		}
	}
	
	
	/**
	 * The two option texts get their own listeners; every other control is routed through onClick
	 * by setupViews.
	 */
	private void initViews(){
		backIcon = (ImageView) findViewById(R.id.back_icon);
		progressText = (TextView) findViewById(R.id.middle_title);
		testButton = (TextView) findViewById(R.id.title_right);
		testButton.setText("直接测试");
		forgetLayout = (LinearLayout) findViewById(R.id.forget_btn);
		rememberLayout = (LinearLayout) findViewById(R.id.remember_btn);
		
		continueButton = (TextView) findViewById(R.id.continue_tv);
		wordText = (TextView) findViewById(R.id.word_text);
		usPhoneticText = (TextView) findViewById(R.id.us_phonetic_text);
		ukPhoneticText = (TextView) findViewById(R.id.uk_phonetic_text);
		learnNowText = (TextView) findViewById(R.id.option_a_btn);
		skipText = (TextView) findViewById(R.id.option_b_btn);
		
		enAudioButton = (ImageButton) findViewById(R.id.en_audio_btn);
		ukAudioButton = (ImageButton) findViewById(R.id.uk_audio_btn);
		explainList = (ListView) findViewById(R.id.explain_list);
		
		learnNowText.setOnClickListener(new TestButtonClickListener(this));
		skipText.setOnClickListener(new SkipClickListener(this));
	}
	
	/**
	 * The collections are created only when still null, and audioPlayer is made here, so onDestroy
	 * depends on this having run.
	 */
	private void setupViews(){
		
		backIcon.setOnClickListener(this);
		testButton.setOnClickListener(this);
		
		enAudioButton.setOnClickListener(this);
		ukAudioButton.setOnClickListener(this);
		
		forgetLayout.setOnClickListener(this);
		rememberLayout.setOnClickListener(this);
		
		audioPlayer = new BPlayer(context);
		
		if(words==null){
			words = new ArrayList<Word>();
		}
		
		if(ids==null){
			ids = new ArrayList<String>();
		}
		
		if(answers==null){
			answers = new HashMap<String, String>();
		}
		
		adapter = new WordExplainAdapter(this, this);
		explainList.setAdapter(adapter);
		
	}
	
	/**
	 * Posts the answers if there are any, then opens the test screen and finishes this one.
	 * Reached from the title button at any point, or after the last word.
	 */
	void startTest(){
		submitAnswers();
		
		Intent intent = new Intent(this, KYWordsPromtTestActivity.class);
		intent.putStringArrayListExtra("ids", ids);
		intent.putExtra("fromwhere", sourceType);
		if(sourceType==1){
			String json = DataUtils.getGson().toJson(words);
			intent.putExtra("words", json);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Sends nothing when no word has been marked yet, for example when the test is started
	 * straight away.
	 */
	private void submitAnswers(){
		if(answers!=null && answers.size()>0){
			String answerJson = buildAnswersJson();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("q", answerJson));
			String url = AppConfig.serverUrl+"/zxtg/submitTrain";
			SubmitAnswersCallback callback = new SubmitAnswersCallback(this);
			this.httpTask = new ReadDataTask(context, url, params, callback, false);
			this.httpTask.execute(new String[]{""});
		}
	}
	
	/**
	 * Body of the "q" parameter: {"userId": ..., "type": "1", "answers": {id: answer, ...}}.
	 */
	private String buildAnswersJson(){
		String answersJson;
		
		Map<String, Object> answerMap = new HashMap<String, Object>();
		answerMap.put("userId", AppConfig.userId);
		answerMap.put("type", "1");
		answerMap.put("answers", answers);
		answersJson = DataUtils.getGson().toJson(answerMap);
		return answersJson;
	}
	
	/**
	 * Posts {"num": size, "words": [...]} as "q"; wordList must already hold the "words" extra,
	 * which onCreate sets just before calling this.
	 */
	private void loadHighPriorityWords(){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("num", wordList.size());
		reqMap.put("words", wordList);
		String json = DataUtils.getGson().toJson(reqMap);
		params.add(new BasicNameValuePair("q", json));
		String url = AppConfig.serverUrl+"/zxtg/highPreqWordTest";
		HighPriorityWordsCallback callback = new HighPriorityWordsCallback(this);
		this.httpTask = new ReadDataTask(context, url, params, callback, false);
		this.httpTask.execute(new String[]{""});
	}
	
	/**
	 * Requests 20 words of word type 4 for the current user.
	 */
	private void loadWords(){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("num", "20"));
		params.add(new BasicNameValuePair("wordType", "4"));
		String url = AppConfig.serverUrl+"/zxtg/loadWord";
		LoadWordsCallback callback = new LoadWordsCallback(this);
		this.httpTask = new ReadDataTask(context, url, params, callback, true);
		this.httpTask.execute(new String[]{""});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			DialogUtil.showQuitDialog(context, this);
			break;
		case R.id.title_right:
			startTest();
			break;
		case R.id.forget_btn:
			// Accepts taps only while a word is shown (1..totalCount). A forgotten word is
			// recorded as "0" and also queued in ids for the test.
			if(currentIndex > 0 && currentIndex < totalCount+1){
				String exampleId = "";
				exampleId = ""+words.get(currentIndex-1).getId();
				answers.put(exampleId, "0");
				ids.add(""+words.get(currentIndex-1).getId());
				showWord(++currentIndex, null);
				// Past the last word, showWord has already started the test; clamping keeps the
				// counter at "N/N" instead of "N+1/N".
				if(currentIndex > totalCount){
					currentIndex = totalCount;
				}
				String countStr = "认词(<font color=green><big>"+currentIndex+"</big></font>/"+totalCount+")";
				progressText.setText(Html.fromHtml(countStr));
			}
			break;
		case R.id.remember_btn:
			if(currentIndex > 0 && currentIndex < totalCount+1){
				String exampleId = "";
				exampleId = ""+words.get(currentIndex-1).getId();
				// A remembered word is answered with its own text and is not added to ids.
				answers.put(exampleId, words.get(currentIndex-1).getWord());
				showWord(++currentIndex, null);
				if(currentIndex > totalCount){
					currentIndex = totalCount;
				}
				String countStr = "认词(<font color=green><big>"+currentIndex+"</big></font>/"+totalCount+")";
				progressText.setText(Html.fromHtml(countStr));
			}
			break;
			
		case R.id.en_audio_btn:
			// Any exception from the lookup or the URL, such as a null or empty audio path, is
			// swallowed, so the tap does nothing.
			if(words != null && words.size() > 0){
				try {
					playAudio(words.get(currentIndex-1).getEnAudioUrl(), 1);
				} catch (Exception e) {
					
				}
			}
			break;
			
		case R.id.uk_audio_btn:
			if(words != null && words.size() > 0){
				try {
					playAudio(words.get(currentIndex-1).getUkAudioUrl(), 2);
				} catch (Exception e) {
					
				}
			}
			break;
			
		case R.id.continue_tv:
			finish();
			break;
			
			default:
				break;
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_word_prompt);
		context = this;
		addActivity(this);
		
		this.progressDialog = MyDialog.dialog(context, "");
		
		// -1 when the extra is absent, which takes the loadWords path.
		this.sourceType = (this.getIntent().getIntExtra("type", -1));
		if(this.sourceType==1){
			this.wordList = getIntent().getStringArrayListExtra("words");
			loadHighPriorityWords();
		}else{
			loadWords();
		}
		
		
		
		// The request above is started before the views exist, so loadWordsFromJson, which uses
		// progressText and the adapter, must not run before these two calls finish.
		initViews();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		audioPlayer.release();
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back shows the quit dialog instead of closing the screen directly; returning true
		// consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			DialogUtil.showQuitDialog(context, this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
