/*
 * Runs the word-recognition drill. onCreate loads a word list from the server, either the
 * high-frequency words passed in the "words" extra (type 1) or 20 words chosen by exam level.
 * parseWordList turns the reply into WordsBean objects and shows the first one. The known and
 * unknown buttons record an answer for the current word and move on. Passing the last word, or
 * tapping direct test, submits the answers and opens WordsPromtTestActivity with the ids of the
 * unknown words, then finishes this screen. currentIndex is 1-based and is shared by showWord, the
 * click handler and the audio buttons.
 */
package com.evneto.activity.cet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Sentence;
import com.evneto.bean.WordsBean;
import com.evneto.util.AppConfig;
import com.evneto.util.AudioPlayer;
import com.evneto.util.DialogUtil;
import com.evneto.util.HttpRequestTask;
import com.evneto.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WordsPromtActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 控件 - 返回
	 */
	ImageView speakerButton;

	/**
	 * 控件 - 当前进度
	 */
	TextView progressView;

	/**
	 * 控件 - 测试
	 */
	TextView testButton;

	/**
	 * 控件 - 模棱两可
	 */
	TextView unknownButton;

	/**
	 * 控件 - 继续
	 */
	TextView continueButton;

	/**
	 * 控件 - 认识
	 */
	TextView knownButton;

	/**
	 * 控件 - 单词
	 */
	TextView wordView;

	/**
	 * 控件 - 美音
	 */
	ImageButton usPlayButton;

	/**
	 * 控件 - 英音
	 */
	ImageButton ukPlayButton;

	/**
	 * 控件 - 美音
	 */
	TextView usPhoneticView;

	/**
	 * 控件 - 英音
	 */
	TextView ukPhoneticView;

	/**
	 * 控件 - 释义列表
	 */
	ListView explainList;

	/**
	 * 列表资源 - ListAdapter
	 */
	WordListAdapter explainAdapter;

	/**
	 * 数据资源 - 释义
	 */
	List<String> explains;

	/**
	 * 数据资源 - 例句
	 */
	List<Sentence> sentences;

	/**
	 * 第几个单词
	 */
	private int currentIndex = 0;

	/**
	 * 共有多少个单词
	 */
	private int totalWords = 0;

	
	/**
	 * 高频真题
	 */
	private ArrayList<String> practiceWords;
	
	/**
	 * 单词的mp3文件
	 */
	private String currentAudio;

	/**
	 * 音频播放器
	 */
	private AudioPlayer audioPlayer;

	/**
	 * Holds this activity and is passed to dialogs, the audio player and the request tasks.
	 */
	Context context;

	ProgressDialog progressDialog;

	/**
	 * 异步请求任务
	 */
	HttpRequestTask requestTask;

	/**
	 * 来源 1表示高频真题
	 */
	int fromWhere = -1;

	/**
	 * Collects ids only when a word is marked unknown; it is the "ids" list handed to the test
	 * screen.
	 */
	ArrayList<String> wordIds;

	/**
	 * key是单词id value为单词本身表示认识 =0表示不认识
	 */
	private Map<String, String> answers;

	/**
	 * Holds the drill's words in order; position currentIndex - 1 is the word on screen.
	 */
	List<WordsBean> words;

	/**
	 * 根据序号显示单词
	 * 
	 * @param index
	 */
	private void showWord(int index, WordsBean w) {
		// Passing -2 with a word shows that word on its own, outside the numbered sequence, and
		// relabels the buttons.
		if (index == -2 && w != null) {
			continueButton.setText("继续");
			unknownButton.setText("");
			knownButton.setText("");
			if (explains == null)
				explains = new ArrayList<String>();
			if (sentences == null)
				sentences = new ArrayList<Sentence>();
			explains.clear();
			sentences.clear();
			explains.add(w.getExplain());
			sentences = w.getSentences();
			explainAdapter.notifyDataSetChanged();
			wordView.setText(w.getWord());
			usPhoneticView.setText("美");
			ukPhoneticView.setText("英");
		} else {
			// Indices run from 1 to totalWords, so entry index - 1 of words is shown.
			if (index < totalWords + 1) {
				if (explains == null)
					explains = new ArrayList<String>();
				if (sentences == null)
					sentences = new ArrayList<Sentence>();
				explains.clear();
				sentences = new ArrayList<Sentence>();
				explains.add(words.get(index - 1).getExplain());
				sentences = words.get(index - 1).getSentences();
				explainAdapter.notifyDataSetChanged();
				wordView.setText(words.get(currentIndex - 1).getWord());
				usPhoneticView.setText("美");
				ukPhoneticView.setText("英");
			}
			// One past the last word ends the drill. For example, with 20 words, answering word 20
			// calls showWord(21), which opens the test.
			if (index == totalWords + 1) {
				openTest();
			}
		}

	}

	private void playAudio(String word, int accent) {

		if (accent == 1) {
			// The audio path loses its first character and is appended to the configured audio
			// base URL; both accents build the URL the same way.
			currentAudio = AppConfig.wordAudioUrl + word.substring(1);
			audioPlayer.play(currentAudio);
		} else if (accent == 2) {
			currentAudio = AppConfig.wordAudioUrl + word.substring(1);
			audioPlayer.play(currentAudio);
		}

	}

	/**
	 * 解析单词列表json
	 * 
	 * @param json
	 */
	private void parseWordList(String json) {
		if (words == null)
			words = new ArrayList<WordsBean>();
		Type listType = new TypeToken<List<WordsBean>>() {
		}.getType();
		// Replaces any earlier list with the parsed one; an empty or null result leaves totalWords
		// and the screen unchanged.
		words = (List<WordsBean>) JsonUtil.getGson().fromJson(json, listType);

		if (words != null && words.size() > 0) {

			totalWords = words.size();
			// 自动加1，索引从1开始
			showWord(++currentIndex, null);
			String text = "认词(<font color=green><big>" + currentIndex
					+ "</big></font>/" + totalWords + ")";
			progressView.setText(Html.fromHtml(text));
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		speakerButton = (ImageView) findViewById(2131034598);
		progressView = (TextView) findViewById(2131034600);
		testButton = (TextView) findViewById(2131034599);
		testButton.setText("直接测试");
		unknownButton = (TextView) findViewById(2131034311);
		knownButton = (TextView) findViewById(2131034312);
		continueButton = (TextView) findViewById(2131034313);

		wordView = (TextView) findViewById(2131034304);

		usPhoneticView = (TextView) findViewById(2131034307);
		ukPhoneticView = (TextView) findViewById(2131034309);

		usPlayButton = (ImageButton) findViewById(2131034306);
		ukPlayButton = (ImageButton) findViewById(2131034308);

		explainList = (ListView) findViewById(2131034310);

	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		speakerButton.setOnClickListener(this);
		testButton.setOnClickListener(this);

		usPlayButton.setOnClickListener(this);
		ukPlayButton.setOnClickListener(this);
		unknownButton.setOnClickListener(this);
		knownButton.setOnClickListener(this);

		// 初始化播放器
		audioPlayer = new AudioPlayer(context);
		// These collections are created here, after the load request has started in onCreate, so
		// parseWordList relies on this having run before it is called.
		if (words == null)
			words = new ArrayList<WordsBean>();
		if (wordIds == null) {
			wordIds = new ArrayList<String>();
		}
		if (answers == null)
			answers = new HashMap<String, String>();

		explainAdapter = new WordListAdapter(this, this);
		explainList.setAdapter(explainAdapter);
	}

	/**
	 * 提交结果词汇ids并打开测试
	 */
	private void openTest() {
		// Answers are sent first, and this screen finishes after starting the test, so the drill
		// cannot be returned to.
		submitAnswers();
		Intent it = new Intent(this, WordsPromtTestActivity.class);
		it.putStringArrayListExtra("ids", wordIds);
		it.putExtra("fromwhere", fromWhere);
		// Only the high-frequency source sends the word list itself, as JSON.
		if (fromWhere == 1) {
			it.putExtra("words", JsonUtil.getGson().toJson(words));
		}
		startActivity(it);
		finish();
	}

	/**
	 * 提交答案
	 */
	private void submitAnswers() {

		// Nothing is posted if no word was marked yet, for example when direct test is tapped at
		// the start.
		if (answers == null || answers.size() <= 0)
			return;

		String q = buildAnswerJson();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", q));

		String url = AppConfig.baseUrl + "/zxtg/submitTrain";
		SubmitAnswersCallback submitAnswersCallback = new SubmitAnswersCallback(
				this);
		requestTask = new HttpRequestTask(context, url, params,
				submitAnswersCallback, false);
		requestTask.execute("");

	}

	/**
	 * 构建提交答案表单
	 * 
	 * @return
	 */
	private String buildAnswerJson() {

		// Produces JSON such as {"userId":…, "type":"1", "answers":{"<id>":"<word>" or "0"}}; a
		// word value means known and "0" means unknown.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", AppConfig.userId);
		m.put("type", "1");
		m.put("answers", answers);

		String q = JsonUtil.getGson().toJson(m);

		return q;
	}

	/**
	 * 加载高频真题单词
	 */
	private void loadHighPreqWords() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Map<String, Object> m = new HashMap<String, Object>();
		// practiceWords comes from the intent and must not be null here; num is its size.
		m.put("num", practiceWords.size());
		m.put("words", practiceWords);
		String q;
		q = JsonUtil.getGson().toJson(m);
		params.add(new BasicNameValuePair("q", q));
		String url = AppConfig.baseUrl + "/zxtg/highPreqWordTest";
		HighPreqWordsCallback highPreqWordCallback = new HighPreqWordsCallback(
				this);
		requestTask = new HttpRequestTask(context, url, params,
				highPreqWordCallback, false);
		requestTask.execute("");
	}

	/**
	 * 加载单词列表
	 */
	private void loadWordList() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("num", "20"));

		// Exam level 2 asks for word type "3"; every other level falls back to "2".
		String type = "2";
		if (AppConfig.examLevel == 2) {
			type = "3";
		} else if (AppConfig.examLevel == 1) {
			type = "2";
		}

		params.add(new BasicNameValuePair("wordType", type));
		String url = AppConfig.baseUrl + "/zxtg/loadWord";
		LoadWordsCallback loadWordCallback = new LoadWordsCallback(this);
		requestTask = new HttpRequestTask(context, url, params,
				loadWordCallback, true);
		requestTask.execute("");

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131034598: // 返回
			DialogUtil.showExitDialog(context, this);
			break;
		case 2131034599: // 直接测试
			openTest();
			break;
		case 2131034306: // 美音
			// Both accent buttons ignore taps until a list has loaded, and any failure while
			// playing is swallowed.
			if (words == null || words.size() <= 0)
				break;
			try {
				playAudio(words.get(currentIndex - 1).getEnAudioUrl(), 1);
			} catch (Exception e) {
			}
			break;
		case 2131034308: // 英音
			if (words == null || words.size() <= 0)
				break;
			try {
				playAudio(words.get(currentIndex - 1).getUkAudioUrl(), 2);
			} catch (Exception e) {
			}
			break;
		case 2131034311:

			// Accepted only while currentIndex is in 1..totalWords; the answer is stored under the
			// word's id with "0", and the id is also queued for the test.
			if (currentIndex > 0 && currentIndex < totalWords + 1) {
				// 设置答题结果
				words.get(currentIndex - 1).setGraped(false);
				answers.put("" + words.get(currentIndex - 1).getId(), "0");
				wordIds.add("" + words.get(currentIndex - 1).getId());
				showWord(++currentIndex, null);
				// Stepping past the last word has already opened the test, so currentIndex is
				// clamped back to keep the progress from reading, for example, 21/20.
				if (currentIndex > totalWords)
					currentIndex = totalWords;
				String text = "认词(<font color=green><big>" + currentIndex
						+ "</big></font>/" + totalWords + ")";
				progressView.setText(Html.fromHtml(text));

			}

			break;
		case 2131034312: // 认识

			// Same flow as the unknown case, but the stored value is the word itself and the id is
			// not added to wordIds.
			if (currentIndex > 0 && currentIndex < totalWords + 1) {
				words.get(currentIndex - 1).setGraped(true);
				answers.put("" + words.get(currentIndex - 1).getId(), words
						.get(currentIndex - 1).getWord());

				showWord(++currentIndex, null);
				if (currentIndex > totalWords)
					currentIndex = totalWords;
				String text = "认词(<font color=green><big>" + currentIndex
						+ "</big></font>/" + totalWords + ")";
				progressView.setText(Html.fromHtml(text));
			}
			break;
		case 2131034313: // 继续
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903056);
		context = this;
		addActivity(this);
		progressDialog = DialogUtil.showProgressDialog(context, "");
		// An extra of 1 selects the high-frequency list; when it is missing the default is -1,
		// which loads words by exam level.
		fromWhere = getIntent().getIntExtra("type", -1);
		
		if(fromWhere==1){
			practiceWords = getIntent().getStringArrayListExtra("words");
			loadHighPreqWords();
		}else{
			loadWordList();
		}
		bindViews(); // 绑定控件
		setListeners(); // 设置监听器
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and shows the exit dialog, matching the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.showExitDialog(context, this);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
