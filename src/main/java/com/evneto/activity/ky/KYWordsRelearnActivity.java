/*
 * Shows a missed quiz word again: onCreate reads the Word from the "wordbean" extra, and
 * showExplain fills in the word, its getKaoyanExplain text and its example sentences for
 * SentenceAdapter's list. The two audio buttons play the word's UK or US recording through
 * BPlayer, the feedback button opens the correction screen for the word's id, and the back and
 * continue buttons both close the screen.
 */
package com.evneto.activity.ky;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.activity.ErrorcorrectActivity;
import com.evneto.bean.Sentence;
import com.evneto.bean.Word;
import com.evneto.util.AppConfig;
import com.evneto.util.BPlayer;

import java.util.ArrayList;
import java.util.List;

public class KYWordsRelearnActivity extends BaseActivity implements View.OnClickListener{

	RelativeLayout rootLayout;
	ImageView backButton;
	TextView hiddenText1;
	TextView hiddenText2;
	TextView continueButton;
	TextView wordText;
	ImageButton ukAudioButton;
	ImageButton enAudioButton;
	TextView americanLabel;
	TextView britishLabel;
	TextView errataButton;
	TextView feedbackButton;
	ListView sentenceList;
	SentenceAdapter sentenceAdapter;
	private LinearLayout hiddenLayout;
	private Context context;
	private BPlayer audioPlayer;
	Word currentWord=null;
	List<String> explains;
	List<Sentence> sentences;
	Intent intent;
	private String audioPath;
	/**
	 * Acts only for from == -2 with a non-null word, so without a "wordbean" extra the screen
	 * stays empty. The explanation list is cleared and refilled with one entry, and sentences is
	 * replaced by the word's own list before the adapter is notified.
	 */
	private void showExplain(int from,Word word){
		if(from==-2 && word!=null){
			continueButton.setText("继续");
			if(explains==null){
				explains=new ArrayList<String>();
			}
			if(sentences==null){
				sentences=new ArrayList<Sentence>();
			}
			explains.clear();
			sentences.clear();
			explains.add(word.getKaoyanExplain());
			sentences=word.getSentences();
			sentenceAdapter.notifyDataSetChanged();
			wordText.setText(word.getWord());
			americanLabel.setText("美");
			britishLabel.setText("英");
		}
	}
	/**
	 * Drops the first character of the stored path before appending it to the audio base URL, e.g.
	 * "/a/b.mp3" becomes audioBaseUrl plus "a/b.mp3"; types 1 and 2 build the URL the same way,
	 * and any other type plays nothing.
	 */
	private void playAudio(String audioUrl,int type){
		if(type==1){//uk
			audioPath = AppConfig.audioBaseUrl + audioUrl.substring(1);
			audioPlayer.playUrl(audioPath);
		}else if(type==2){//en
			audioPath = AppConfig.audioBaseUrl + audioUrl.substring(1);
			audioPlayer.playUrl(audioPath);
		}
	}
	
	private void bindViews(){
		backButton=(ImageView)findViewById(R.id.title_back);
		hiddenText1 =(TextView)findViewById(R.id.title_progress);
		hiddenText1.setVisibility(View.INVISIBLE);
		hiddenText2 =(TextView)findViewById(R.id.title);
		hiddenText2.setVisibility(View.INVISIBLE);
		hiddenLayout=(LinearLayout)findViewById(R.id.title_center);
		hiddenLayout.setVisibility(View.INVISIBLE);
		continueButton=(TextView)findViewById(R.id.textResult);
		continueButton.setVisibility(View.VISIBLE);
		wordText=(TextView)findViewById(R.id.textWord);
		
		americanLabel=(TextView)findViewById(R.id.imageUSHint);
		britishLabel =(TextView)findViewById(R.id.imageUKHint);

		errataButton=(TextView)findViewById(R.id.btn_feedback);
		feedbackButton=(TextView)findViewById(R.id.feedback);

		ukAudioButton=(ImageButton)findViewById(R.id.imageButtonPlayUK);
		enAudioButton=(ImageButton)findViewById(R.id.imageButtonPlayUS);
		sentenceList=(ListView)findViewById(R.id.mean_list);

		rootLayout=(RelativeLayout)findViewById(R.id.layout_footer);

	}
	private void initListeners(){
		backButton.setOnClickListener(this);
		errataButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		ukAudioButton.setOnClickListener(this);
		enAudioButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		// The player and adapter are created here, so this must run before showExplain fills the
		// list and before onDestroy releases the player.
		audioPlayer=new BPlayer(context);
		sentenceAdapter=new SentenceAdapter(this, this);
		sentenceList.setAdapter(sentenceAdapter);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vw_learnedword);
        context=this;
        addActivity(this);
        intent=this.getIntent();
        bindViews();
        initListeners();
        try{
        	// The word is read before the "fromrpt" check, so when that extra is absent, as when
        	// the quiz opens this screen, the call on null throws into the empty catch but
        	// currentWord is already set; "2" hides the footer layout.
        	currentWord=(Word)intent.getSerializableExtra("wordbean");
        	String fromRpt=intent.getStringExtra("fromrpt");
        	if(fromRpt.equals("2")){
        		rootLayout.setVisibility(View.GONE);
        	}
        }catch(Exception e){
        	
        }
		
		showExplain(-2, currentWord);
    }

    @Override
    protected void onDestroy(){
    	audioPlayer.release();
    	super.onDestroy();
    	super.removeActivity(this);
		System.gc();
    }

@Override
public void onClick(View view) {
	switch(view.getId()){
	case R.id.imageButtonPlayUK:
		if(currentWord!=null){
			playAudio(currentWord.getUkAudioUrl(),1);
		}

		break;
	case R.id.imageButtonPlayUS:
		if(currentWord!=null){
			playAudio(currentWord.getEnAudioUrl(),2);
		}
		break;
	case R.id.title_back:
		finish();
		break;
	case R.id.textResult:
		finish();
		break;
	case R.id.btn_feedback:
		Intent intent=new Intent(KYWordsRelearnActivity.this, ErrorcorrectActivity.class);
		// Passes the word id as a string under "itemId".
		intent.putExtra("itemId", String.valueOf(currentWord.getId()));
		startActivity(intent);
		break;
	case R.id.feedback:
		Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
		break;
	}
}
}
