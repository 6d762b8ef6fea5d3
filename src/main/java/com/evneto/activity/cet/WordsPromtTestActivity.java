/*
 * Runs a multiple-choice word test. The word list comes either as JSON in the launching intent
 * (when fromwhere is 1) or from a server request, and loadWord shows one word with up to four
 * options at the 1-based position currentIndex. Each option tap compares that option's text with
 * the word's explain value, records the outcome in answers keyed by word id, updates the option
 * marks and errorCount, and posts NextWordRunnable to the handler after 100 ms. A wrong tap also
 * opens the relearn screen unless the words came from the intent. When loadWord is asked for the
 * position after the last word, it submits answers as JSON to the server instead of drawing
 * anything.
 */
package com.evneto.activity.cet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.WordsBean;
import com.evneto.util.AppConfig;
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

public class WordsPromtTestActivity extends BaseActivity implements View.OnClickListener {
	HttpRequestTask requestTask;
	Context context;
	ImageView backButton;
	TextView optionAView;
	TextView optionBView;
	TextView optionCView;
	TextView optionDView;
	TextView optionAMark;
	TextView optionBMark;
	TextView optionCMark;
	TextView optionDMark;
	TextView wordText;
	TextView questionNumberText;
	TextView indexText;
	TextView hiddenText;
	LinearLayout optionALayout;
	LinearLayout optionBLayout;
	LinearLayout optionCLayout;
	LinearLayout optionDLayout;
	String optionA;
	String optionB;
	String optionC;
	String optionD;
	String correctAnswer;
	/**
	 * 1-based position of the word on screen, 0 until the first word is loaded; loadWord treats
	 * wordCount + 1 as the end of the test.
	 */
	int currentIndex = 0;
	int wordCount = 0;
	/**
	 * Word texts answered wrongly at least once, possibly with repeats; a word listed here is
	 * never recorded as correct later, so a wrong tap followed by a correct one still counts as
	 * wrong.
	 */
	private ArrayList<String> wrongWords;
	private ArrayList<String> correctWords;
	private Map<String, String> answers; // word id -> word if answered correctly, "0" if wrong
	/**
	 * Incremented by setOptionBackgrounds for every wrong tap, so several wrong taps on one word
	 * count several times; passed to the report as ERRORCOUNT.
	 */
	private int errorCount = 0;
	boolean answered = false;
	ArrayList<String> wordIds;

	List<WordsBean> words;
	/**
	 * Value of the fromwhere extra, -1 when absent; 1 means the words arrive in the intent, and it
	 * also stops the relearn screen from opening.
	 */
	int source = -1;
	ProgressDialog progressDialog;
	Handler handler = new TestMessageHandler(this);

	/**
	 * Shows the word at a 1-based index, fills missing options with empty strings and clears the
	 * previous marks; any exception while drawing is swallowed. With 20 words, index 20 draws
	 * words.get(19), while index 21 skips drawing and calls submitAnswers.
	 */
	private void loadWord(int index) {

		if (words != null && index < words.size() + 1) {
			try {
				WordsBean word = words.get(index - 1);
				// Each option is read separately so a word with fewer than four options still
				// shows the ones it has; a get past the end throws and leaves that option empty.
				try {
					optionA = word.getOptions().get(0);
				} catch (Exception e) {
					optionA = "";
				}

				try {
					optionB = word.getOptions().get(1);
				} catch (Exception e) {
					optionB = "";
				}

				try {
					optionC = word.getOptions().get(2);
				} catch (Exception e) {
					optionC = "";
				}

				try {
					optionD = word.getOptions().get(3);
				} catch (Exception e) {
					optionD = "";
				}
				// The correct option is the one whose text equals this explain value exactly, as
				// compared in onClick.
				correctAnswer = word.getExplain();

				optionAView.setText(optionA);
				optionBView.setText(optionB);
				optionCView.setText(optionC);
				optionDView.setText(optionD);
				// Clears the selection left by the previous word; the -1 path never touches
				// errorCount.
				updateOptionSelection(-1, true);
				wordText.setText(word.getWord());
				questionNumberText.setText("第" + index + "题");
				// For index 3 of 20 this renders 3 in large green type followed by /20, all in
				// brackets.
				String s = "(<font color=green><big>" + index + "</big></font>"
						+ "/" + String.valueOf(wordCount) + ")";

				indexText.setText(Html.fromHtml(s));
			} catch (Exception e) {

			}

		}

		if (index == wordCount + 1) {
			submitAnswers();
		}
	} // end loadWord

	/**
	 * Option is 1 to 4 for A to D, or -1 to clear. All marks are reset first; a correct pick
	 * selects that layout, and a wrong pick marks it with the wrong drawable and, through
	 * setOptionBackgrounds, adds one to errorCount. Any other value only resets the marks.
	 */
	private void updateOptionSelection(int option, boolean isCorrect) {
		setOptionBackgrounds(0);
		if (-1 == option) {
			optionALayout.setSelected(false);
			optionBLayout.setSelected(false);
			optionCLayout.setSelected(false);
			optionDLayout.setSelected(false);
		} else if (1 == option) {
			if (isCorrect) {
				optionALayout.setSelected(true);
			} else {
				setOptionBackgrounds(1);
			}
			optionBLayout.setSelected(false);
			optionCLayout.setSelected(false);
			optionDLayout.setSelected(false);
		} else if (2 == option) {
			if (isCorrect) {
				optionBLayout.setSelected(true);
			} else {
				setOptionBackgrounds(2);
			}
			optionALayout.setSelected(false);
			optionCLayout.setSelected(false);
			optionDLayout.setSelected(false);
		} else if (3 == option) {
			if (isCorrect) {
				optionCLayout.setSelected(true);
			} else {
				setOptionBackgrounds(3);
			}
			optionALayout.setSelected(false);
			optionBLayout.setSelected(false);
			optionDLayout.setSelected(false);

		} else if (4 == option) {
			if (isCorrect) {
				optionDLayout.setSelected(true);
			} else {
				setOptionBackgrounds(4);
			}
			optionALayout.setSelected(false);
			optionBLayout.setSelected(false);
			optionCLayout.setSelected(false);
		}
	}

	/**
	 * Opens the relearn screen for the missed word, passing it as the wordbean extra that
	 * WordsRelearnActivity reads; skipped when source is 1.
	 */
	private void startRelearn(final WordsBean word) {
		if (source != 1) {
			Intent intent = new Intent(WordsPromtTestActivity.this,
					WordsRelearnActivity.class);
			intent.putExtra("wordbean", word);
			startActivity(intent);
		}
	}

	/**
	 * 0 resets all four marks without counting. 1 to 4 marks only that option as wrong and
	 * increments errorCount, so a call with a nonzero value is how each wrong answer is counted.
	 */
	private void setOptionBackgrounds(int option) {
		if (option == 0) {
			optionAMark.setBackgroundResource(R.drawable.ic_cb_test);
			optionBMark.setBackgroundResource(R.drawable.ic_cb_test);
			optionCMark.setBackgroundResource(R.drawable.ic_cb_test);
			optionDMark.setBackgroundResource(R.drawable.ic_cb_test);

		} else {
			if (1 == option) {
				optionAMark.setBackgroundResource(R.drawable.ic_cb_wrong);
				optionBMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionCMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionDMark.setBackgroundResource(R.drawable.ic_cb_test);
			} else if (2 == option) {
				optionAMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionBMark.setBackgroundResource(R.drawable.ic_cb_wrong);
				optionCMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionDMark.setBackgroundResource(R.drawable.ic_cb_test);
			} else if (3 == option) {
				optionAMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionBMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionCMark.setBackgroundResource(R.drawable.ic_cb_wrong);
				optionDMark.setBackgroundResource(R.drawable.ic_cb_test);
			} else if (4 == option) {
				optionAMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionBMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionCMark.setBackgroundResource(R.drawable.ic_cb_test);
				optionDMark.setBackgroundResource(R.drawable.ic_cb_wrong);
			}
			errorCount++;
		}
	}

	/**
	 * parse words json string
	 * 
	 * @param json
	 *            - the json string to be parsed
	 */
	private void parseWordsJson(String json) {
		if (words == null) {
			words = new ArrayList<WordsBean>();
		}

		Type type = new JsonWordsListType(this).getType();

		// On malformed JSON, words keeps its earlier value, such as the empty list set in
		// initState, and the no-data toast is shown.
		try {
			words = JsonUtil.getGson().fromJson(json, type);
		} catch (JsonSyntaxException e) {

		}

		if (words != null && words.size() > 0) {
			wordCount = words.size();
			// Reset to 0 so the pre-increment loads word 1 and leaves currentIndex at 1.
			currentIndex = 0;
			loadWord(++currentIndex); // load first word
		} else {
			Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
		}
	} // end parseWordsJson

	/**
	 * Hands the total, the error count, the server reply and source to the report screen, then
	 * finishes so this test is not returned to.
	 */
	final void showReport(String resultJson) {
		Intent intent = new Intent(context, WordsPromtReportActivity.class);
		intent.putExtra("TOTAL", wordCount);
		intent.putExtra("ERRORCOUNT", errorCount);
		intent.putExtra("json", resultJson);
		intent.putExtra("fromwhere", source);
		startActivity(intent);
		finish();
	}

	private void loadWordsFromIntent() {
		String json = getIntent().getStringExtra("words");
		Type type = new IntentWordsListType(this).getType();
		// A JsonSyntaxException here is not caught locally; onCreate catches it.
		words = JsonUtil.getGson().fromJson(json, type);

		if (words != null && words.size() > 0) {
			wordCount = words.size();
			currentIndex = 0;
			loadWord(++currentIndex); // load first word
		} else {
			Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
		}
		// Dismisses the dialog opened in onCreate once the intent words are handled.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void bindViews() {
		indexText = (TextView) findViewById(R.id.text_index);
		hiddenText = (TextView) findViewById(R.id.text_title);
		hiddenText.setVisibility(View.INVISIBLE);

		backButton = (ImageView) findViewById(R.id.img_back);
		wordText = (TextView) findViewById(R.id.text_word);
		questionNumberText = (TextView) findViewById(R.id.text_question_number);
		optionAView = (TextView) findViewById(R.id.text_option_a);
		optionBView = (TextView) findViewById(R.id.text_option_b);
		optionCView = (TextView) findViewById(R.id.text_option_c);
		optionDView = (TextView) findViewById(R.id.text_option_d);

		optionAMark = (TextView) findViewById(R.id.text_option_a_mark);
		optionBMark = (TextView) findViewById(R.id.text_option_b_mark);
		optionCMark = (TextView) findViewById(R.id.text_option_c_mark);
		optionDMark = (TextView) findViewById(R.id.text_option_d_mark);

		optionALayout = (LinearLayout) findViewById(R.id.layout_option_a);
		optionBLayout = (LinearLayout) findViewById(R.id.layout_option_b);
		optionCLayout = (LinearLayout) findViewById(R.id.layout_option_c);
		optionDLayout = (LinearLayout) findViewById(R.id.layout_option_d);
	}

	/**
	 * Must run after bindViews because it registers click listeners on the views bound there.
	 */
	private void initState() {
		wrongWords = new ArrayList<String>();
		correctWords = new ArrayList<String>();
		answers = new HashMap<String, String>();
		words = new ArrayList<WordsBean>();

		backButton.setOnClickListener(this);

		optionALayout.setOnClickListener(this);
		optionBLayout.setOnClickListener(this);
		optionCLayout.setOnClickListener(this);
		optionDLayout.setOnClickListener(this);
	}

	/**
	 * whether the data not good for handling
	 * 
	 * @return - T: contains null data; F: all is not null
	 */
	private boolean isDataMissing() {

		// Options become null only before the first word is drawn, because loadWord replaces
		// missing ones with empty strings; a null explain also blocks every click.
		if (words == null || optionA == null || optionB == null
				|| optionC == null || optionD == null || correctAnswer == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reuses the progress dialog if one exists, then posts the answers JSON as parameter q to
	 * submitTrain with a SubmitCallback bound to this activity.
	 */
	private void submitAnswers() {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = DialogUtil.showProgressDialog(context, "");
		}

		String jsonContent = buildAnswerJson();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", jsonContent));

		String url = AppConfig.serverUrl + "/zxtg/submitTrain";
		SubmitCallback callback = new SubmitCallback(this);

		requestTask = new HttpRequestTask(context, url, params, callback, false);
		requestTask.execute("");
	}

	private String buildAnswerJson() {
		// Produces JSON with userId, type "1" and answers mapping each word id to its word or "0";
		// a word never tapped has no entry.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppConfig.userId);
		map.put("type", "1");
		map.put("answers", answers);
		String json = JsonUtil.getGson().toJson(map);
		return json;
	}

	private void loadWordsFromServer() {
		// Requests 20 words. wordType is 2 when AppConfig.userType is 1 and 3 otherwise, and ids
		// from the intent are added only when present.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AppConfig.userId);
		map.put("num", "20");
		if (AppConfig.userType == 1) {
			map.put("wordType", "2");
		} else {
			map.put("wordType", "3");
		}
		if (wordIds != null) {
			map.put("ids", wordIds);
		}
		String json = JsonUtil.getGson().toJson(map);
		params.add(new BasicNameValuePair("q", json));

		String url = AppConfig.serverUrl + "/zxtg/loadWordTest";
		LoadWordsCallback callback = new LoadWordsCallback(this);

		requestTask = new HttpRequestTask(context, url, params, callback, false);
		requestTask.execute("");
	}

	private void scheduleNextWord() {
		handler.postDelayed(new NextWordRunnable(this), 100L);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			// Result code 810 is set before the exit dialog; the hardware back key in onKeyDown
			// shows the same dialog without setting it.
			setResult(810);
			DialogUtil.showExitDialog(context, this);
			break;

		case R.id.layout_option_a: // option A selected
			// The index check keeps words.get(currentIndex - 1) in range; a correct answer is
			// stored in answers only if this word was never answered wrongly.
			if (!isDataMissing() && optionA.equals(correctAnswer)
					&& currentIndex < words.size() + 1) { // answer is correct

				String w = wordText.getText().toString();
				if (!wrongWords.contains(w)) {
					correctWords.add(w);
					answers.put("" + words.get(currentIndex - 1).getId(), words
							.get(currentIndex - 1).getWord());
				}
				answered = true;
				updateOptionSelection(1, true);
				scheduleNextWord();
			} else if (!isDataMissing()
					&& currentIndex < words.size() + 1) {// wrong answer
				String w = wordText.getText().toString();
				wrongWords.add(w);
				answers.put("" + words.get(currentIndex - 1).getId(), "0");
				answered = false;
				updateOptionSelection(1, false);
				scheduleNextWord();
				startRelearn(words.get(currentIndex - 1));
			}
			break;

		// Options B to D repeat option A's logic with their own option number.
		case R.id.layout_option_b: // option B selected
			if (!isDataMissing() && optionB.equals(correctAnswer)
					&& currentIndex < words.size() + 1) { // correct answer
				answered = true;
				String w = wordText.getText().toString();
				if (!wrongWords.contains(w)) {
					correctWords.add(w);
					answers.put("" + words.get(currentIndex - 1).getId(), words
							.get(currentIndex - 1).getWord());
				}
				updateOptionSelection(2, true);
				scheduleNextWord();
			} else if (!isDataMissing()
					&& currentIndex < words.size() + 1) {// wrong answer
				answered = false;
				String w = wordText.getText().toString();
				wrongWords.add(w);
				answers.put("" + words.get(currentIndex - 1).getId(), "0");
				updateOptionSelection(2, false);
				scheduleNextWord();
				startRelearn(words.get(currentIndex - 1));

			}
			break;

		case R.id.layout_option_c: // option C selected
			if (!isDataMissing() && optionC.equals(correctAnswer)
					&& currentIndex < words.size() + 1) { // correct answer
				answered = true;
				String w = wordText.getText().toString();
				if (!wrongWords.contains(w)) {
					correctWords.add(w);
					answers.put("" + words.get(currentIndex - 1).getId(), words
							.get(currentIndex - 1).getWord());
				}
				updateOptionSelection(3, true);
				scheduleNextWord();
			} else if (!isDataMissing()
					&& currentIndex < words.size() + 1) {// wrong answer
				answered = false;
				String w = wordText.getText().toString();
				wrongWords.add(w);
				answers.put("" + words.get(currentIndex - 1).getId(), "0");
				updateOptionSelection(3, false);
				scheduleNextWord();
				startRelearn(words.get(currentIndex - 1));
			}
			break;

		case R.id.layout_option_d: // option D selected
			if (!isDataMissing() && optionD.equals(correctAnswer)
					&& currentIndex < words.size() + 1) { // correct answer
				answered = true;
				String w = wordText.getText().toString();
				if (!wrongWords.contains(w)) {
					correctWords.add(w);
					answers.put("" + words.get(currentIndex - 1).getId(), words
							.get(currentIndex - 1).getWord());
				}
				updateOptionSelection(4, true);
				scheduleNextWord();
			} else if (!isDataMissing()
					&& currentIndex < words.size() + 1) {// wrong answer
				answered = false;
				String w = wordText.getText().toString();
				wrongWords.add(w);
				answers.put("" + words.get(currentIndex - 1).getId(), "0");
				updateOptionSelection(4, false);
				scheduleNextWord();
				startRelearn(words.get(currentIndex - 1));
			}
			break;
		}
	} // end onclick

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setupActivity(this);
		progressDialog = DialogUtil.showProgressDialog(context, "");
		wordIds = getIntent().getStringArrayListExtra("ids"); // 人为指定的单词ID。如果不为null,则使用该参数从服务器加载单词
		source = getIntent().getIntExtra("fromwhere", -1);
		setContentView(R.layout.activity_word_test);
		bindViews();
		initState();

		// A JsonSyntaxException from the intent JSON is swallowed here, leaving words as the empty
		// list set in initState.
		if (source == 1) { // words are passed in with the intent
			try {
				loadWordsFromIntent();
			} catch (JsonSyntaxException e) {

			}
		} else {
			loadWordsFromServer();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.destroyActivity(this);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean res = true;
		// The back key is consumed and shows the exit dialog; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.showExitDialog(context, this);
		} else {
			res = super.onKeyDown(keyCode, keyEvent);
		}
		return res;
	}
}
