/*
 * Shows one word passed as the serializable wordbean extra, with its text, its explanation,
 * example sentences through SentenceAdapter, and buttons that play its two audio recordings.
 * onCreate binds the views, attaches the listeners and the adapter, reads the extras and then
 * draws the word with showWord(-2, ...). The back and continue buttons both just finish the
 * screen, and a fromrpt extra of "2" hides the relearn layout.
 */
package com.evneto.activity.cet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Sentence;
import com.evneto.bean.WordsBean;
import com.evneto.util.AppConfig;
import com.evneto.util.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class WordsRelearnActivity extends BaseActivity implements
		View.OnClickListener {
	Intent intent;
	private Context context;
	WordsBean currentWord = null;
	ImageView backButton;
	TextView indexText;
	TextView titleText;
	TextView passText;
	TextView wrongText;
	TextView nextButton;
	TextView wordText;
	TextView usLabel;
	TextView ukLabel;
	ImageButton ukAudioButton;
	ImageButton enAudioButton;

	private AudioPlayer audioPlayer;
	private String audioUrl;

	List<Sentence> sentences;
	SentenceAdapter sentenceAdapter;
	List<String> explanations;
	ListView sentenceList;
	RelativeLayout relearnLayout;

	/**
	 * Only index -2 with a non-null word draws anything. The explanation list is cleared and given
	 * the single explain string, and sentences is replaced by the word's own list before the
	 * adapter is told to refresh.
	 */
	private void showWord(int index, WordsBean word) {
		if (index == -2 && word != null) {
			nextButton.setText("继续");
			passText.setText("");
			wrongText.setText("");

			if (explanations == null) {
				explanations = new ArrayList<String>();
			}

			if (sentences == null) {
				sentences = new ArrayList<Sentence>();
			}

			explanations.clear();
			sentences.clear();
			explanations.add(word.getExplain());
			sentences = word.getSentences();
			sentenceAdapter.notifyDataSetChanged();
			wordText.setText(word.getWord());
			usLabel.setText("美");
			ukLabel.setText("英");
		}
	}

	/**
	 * Both types build the url the same way: the stored url loses its first character and is
	 * appended to AppConfig.audioBaseUrl, so "/a/b.mp3" becomes audioBaseUrl + "a/b.mp3". The url
	 * must be non-null and non-empty, and other types play nothing.
	 */
	private void playAudio(String audioUrl, int type) {
		if (type == 1) {
			this.audioUrl = AppConfig.audioBaseUrl + audioUrl.substring(1);
			audioPlayer.play(this.audioUrl);
		} else if (type == 2) {
			this.audioUrl = AppConfig.audioBaseUrl + audioUrl.substring(1);
			audioPlayer.play(this.audioUrl);
		}
	}

	/**
	 * Hides the index, title, pass and wrong texts and shows the continue button.
	 */
	private void findViews() {
		backButton = (ImageView) findViewById(R.id.img_back);
		indexText = (TextView) findViewById(R.id.text_index);
		indexText.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setVisibility(View.INVISIBLE);
		passText = (TextView) findViewById(R.id.text_al_pass);
		passText.setVisibility(View.INVISIBLE);
		wrongText = (TextView) findViewById(R.id.text_al_wrong);
		wrongText.setVisibility(View.INVISIBLE);
		nextButton = (TextView) findViewById(R.id.text_finish);
		nextButton.setVisibility(View.VISIBLE);
		wordText = (TextView) findViewById(R.id.text_relearn_word);
		usLabel = (TextView) findViewById(R.id.text_us);
		ukLabel = (TextView) findViewById(R.id.text_uk);
		ukAudioButton = (ImageButton) findViewById(R.id.btn_uk_audio);
		enAudioButton = (ImageButton) findViewById(R.id.btn_en_audio);
		sentenceList = (ListView) findViewById(R.id.list_sentences);
		relearnLayout = (RelativeLayout) findViewById(R.id.btn_relearn);
	}

	private void setupViews() {
		backButton.setOnClickListener(this);
		ukAudioButton.setOnClickListener(this);
		enAudioButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		audioPlayer = new AudioPlayer(context);
		sentenceAdapter = new SentenceAdapter(this, this);
		sentenceList.setAdapter(sentenceAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.btn_uk_audio:
			if (currentWord != null) {
				playAudio(currentWord.getUkAudioUrl(), 1);
			}
			break;
		case R.id.btn_en_audio:
			if (currentWord != null) {
				playAudio(currentWord.getEnAudioUrl(), 2);
			}
			break;
		case R.id.text_finish: // finished
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relearn);
		context = this;
		setupActivity(this);
		intent = getIntent();
		findViews();
		setupViews();

		try {
			// currentWord is read before fromrpt, so a missing fromrpt extra, whose null equals
			// call throws into the catch, still leaves the word set.
			currentWord = (WordsBean) intent.getSerializableExtra("wordbean");
			String fromRpt = intent.getStringExtra("fromrpt");
			if (fromRpt.equals("2")) {
				relearnLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// Runs even if reading the extras failed; showWord ignores a null word.
		showWord(-2, currentWord);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.destroyActivity(this);
		System.gc();
	}
}
