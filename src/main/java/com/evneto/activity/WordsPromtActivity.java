/*
 * Word-recognition screen: it loads a batch of words, shows one at a time, records whether the
 * user knows each, then hands off to WordsPromtTestActivity. An intent "type" of 1 posts a
 * supplied word list to highPreqWordTest; any other value loads 20 words for the user from
 * loadWord, chosen by exam type. The JSON reply is parsed into allWordsList, and curWordsPos, a
 * 1-based index, selects the word shown. The explanation and example-sentence rows share one
 * ListView through LtvAdapter. onCreate starts the request before initViews and initData, so the
 * callbacks rely on running after those two have set up the views and the adapter.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.bean.Sentence;
import com.evneto.bean.WordsBean;
import com.evneto.util.BPlayer;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WordsPromtActivity extends BaseActivity implements View.OnClickListener{
	
	private ReadDataTask mReadDataTask;
	private Context mContext;
	ImageView topBackTv;
	TextView topCenterTv;
	TextView topRightTv;
	TextView tvWordTitle;
	TextView tvWordPrnA;
	TextView tvWordPrnE;
	TextView btmLeftTv;
	TextView btmCenterTv;
	TextView btmRightTv;
	ImageButton imgbtWordPrnA;
	ImageButton imgbtWordPrnE;
	ListView ltvWordsExplain;
	
	LtvAdapter wordsAdapter;
	
	
	List<String> ltvData1;
	List<Sentence> ltvData2;
	
	private BPlayer audioPlayer;
	private String audioUrl;
	
	/**
	 * 1-based index of the word on screen. It stays 0 until parseWordsData advances it to 1, and
	 * it is clamped to totalWords after the last word.
	 */
	private int curWordsPos = 0;
	private int totalWords = 0;
	
	List<WordsBean> allWordsList;
	ProgressDialog dialog;
	
	/**
	 * Maps a word id to "0" when the user marks the word unknown, or to the word text when known.
	 * getJsonStr sends it to submitTrain.
	 */
	private Map<String, String> subAns;
	/**
	 * Ids of the words marked unknown; only the left button adds to it. It is passed to the test
	 * screen as "ids".
	 */
	ArrayList<String> idList;
	private ArrayList<String> words;  //高考词汇时，传过来的单词字符串数组
	/**
	 * Taken from the "type" extra, -1 when absent. The value 1 selects the high-frequency word
	 * path here, in goToTest and in the test screen.
	 */
	int fromWhere = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wordspromt);
		
		mContext = this;
		addActivity(this);
		dialog = MyDialog.dialog(mContext, "");  
		
		fromWhere = getIntent().getIntExtra("type", -1);
		if(fromWhere == 1){
			//是高考词汇
			words = getIntent().getStringArrayListExtra("words");
			//获取单词解释
			getHighWords();
		}else{
			//正常地学习词汇
			getServerData();
		}
		initViews();
		initData();
	}
	
	private void initViews(){
		
		topBackTv = (ImageView) findViewById(R.id.wordspromt_top_back);
		topCenterTv = (TextView) findViewById(R.id.wordspromt_top_center);
		topRightTv = (TextView) findViewById(R.id.wordspromt_top_right);
		topRightTv.setText("直接测试");
		
		btmLeftTv = (TextView) findViewById(R.id.wordspromt_btm_left);
		btmRightTv = (TextView) findViewById(R.id.wordspromt_btm_right);
		btmCenterTv = (TextView) findViewById(R.id.wordspromt_btm_center);
		
		tvWordTitle = (TextView) findViewById(R.id.wordspromt_title);
		tvWordPrnA = (TextView) findViewById(R.id.wordspromt_prn_a_txt);
		tvWordPrnE = (TextView) findViewById(R.id.wordspromt_prn_e_txt);
		imgbtWordPrnA = (ImageButton) findViewById(R.id.wordspromt_prn_a_ibt);
		imgbtWordPrnE = (ImageButton) findViewById(R.id.wordspromt_prn_e_ibt);
		ltvWordsExplain = (ListView) findViewById(R.id.wordspromt_explain_ltv);
	}
	
	/**
	 * A pos of -2 with a bean shows that bean directly and relabels the bottom bar. Otherwise pos
	 * is a 1-based index: 1..totalWords shows allWordsList[pos-1], and totalWords+1 starts the
	 * test. For example, with 20 words, pressing a side button on word 20 passes 21 and goes to
	 * the test.
	 */
	private void updateData(int pos, WordsBean tmpword){
		//-2表示 是来自高考单词的 单词
		if(pos == -2 && tmpword != null){
			btmCenterTv.setText("继续");
			btmLeftTv.setText("");
			btmRightTv.setText("");
			
			if(ltvData1 == null){
				ltvData1 = new ArrayList<String>();
			}
			if(ltvData2 == null){
				ltvData2 = new ArrayList<Sentence>();
			}
			ltvData1.clear();
			
			ltvData1.add(tmpword.getExplain());
			// The bean's own sentence list replaces the field instead of being copied. The adapter
			// rereads the field in getCount, so the new rows appear after notifyDataSetChanged.
			ltvData2 = tmpword.getSentences();
			wordsAdapter.notifyDataSetChanged();
			tvWordTitle.setText(tmpword.getWord());
			tvWordPrnA.setText("美");
			tvWordPrnE.setText("英");
		}else{
			if(pos < (totalWords+1)){
				if(ltvData1 == null){
					ltvData1 = new ArrayList<String>();
				}
				if(ltvData2 == null){
					ltvData2 = new ArrayList<Sentence>();
				}
				ltvData1.clear();
				//更新数据
				//一个单词的解释可能有多条
				ltvData1.add(allWordsList.get(pos-1).getExplain());
				//一个单词的句子有多条
				ltvData2 = allWordsList.get(pos-1).getSentences();
				wordsAdapter.notifyDataSetChanged();
				
				// Every caller passes ++curWordsPos, so curWordsPos-1 here is the same index as
				// pos-1.
				tvWordTitle.setText(allWordsList.get(curWordsPos-1).getWord());
				tvWordPrnA.setText("美");
				tvWordPrnE.setText("英");
			}
			if(pos == (totalWords+1)){
				//进入测试界面
				goToTest();
			}
		}
	}
	
	private void initData(){
		topBackTv.setOnClickListener(this);
		topRightTv.setOnClickListener(this);
		imgbtWordPrnA.setOnClickListener(this);
		imgbtWordPrnE.setOnClickListener(this);
		btmLeftTv.setOnClickListener(this);
		btmRightTv.setOnClickListener(this);
		audioPlayer = new BPlayer(mContext);
		// The collections are created only if still null. parseWordsData later replaces
		// allWordsList with the parsed list.
		if(allWordsList == null){
			allWordsList = new ArrayList<WordsBean>();
		}
		if(idList == null){
			idList = new ArrayList<String>();
		}
		if(subAns == null){
			subAns = new HashMap<String, String>();
		}
		// The adapter is built while ltvData1 and ltvData2 are still null, so the list starts with
		// zero rows.
		wordsAdapter = new LtvAdapter(this);
		ltvWordsExplain.setAdapter(wordsAdapter);
	}

	@Override
	protected void onDestroy() {
		audioPlayer.release();
		super.onDestroy();
	}

	/**
	 * 跳转到测试界面
	 */
	private void goToTest(){
		//发送答案
		submitData();
		// submitData starts its request, and the activity moves on at once without waiting for the
		// reply.
		Intent i = new Intent(WordsPromtActivity.this, WordsPromtTestActivity.class);
		i.putStringArrayListExtra("ids", idList);
		i.putExtra("fromwhere", fromWhere);  //添加是哪一个页面跳转的标识
		if(fromWhere == 1){
			// For the high-frequency path, the whole list is serialized with the shared Gson and
			// sent as a string extra.
			String str = DataUtils.getGson().toJson(allWordsList);
			i.putExtra("words", str);
		}
		WordsPromtActivity.this.startActivity(i);
		WordsPromtActivity.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//顶部返回
		case R.id.wordspromt_top_back:
			this.finish();
			break;
			
		//直接测试
		case R.id.wordspromt_top_right:
			//进入测试界面
			goToTest();
			break;
		//播放音频 美式
		case R.id.wordspromt_prn_a_ibt:
			if(allWordsList != null && allWordsList.size() > 0){
				try {
					// Before any word loads, curWordsPos-1 is -1. That exception, and any from a
					// null URL, is swallowed and nothing plays.
					playAudio(allWordsList.get(curWordsPos-1).getUkAudioUrl(), 1);
				} catch (Exception e) {
				}
			}
			break;
		//播放音频 英式
		case R.id.wordspromt_prn_e_ibt:
			if(allWordsList != null && allWordsList.size() > 0){
				try {
					playAudio(allWordsList.get(curWordsPos-1).getEnAudioUrl(), 2);
				} catch (Exception e) {
				}
			}
			break;
			
		//不认识
		case R.id.wordspromt_btm_left:
			// Accepts only a shown word, 1..totalWords. While data is still loading, curWordsPos
			// is 0 and the tap is ignored.
			if(curWordsPos > 0 && curWordsPos < totalWords+1){
				allWordsList.get(curWordsPos-1).setGraped(false);
				subAns.put(""+allWordsList.get(curWordsPos-1).getId(), "0");
				idList.add(""+allWordsList.get(curWordsPos-1).getId()); //添加到idList
				updateData(++curWordsPos, null);
				 // If updateData just started the test, the index is pulled back so the title
				 // reads, for example, 20/20 rather than 21/20.
				 if(curWordsPos > totalWords){
					 curWordsPos = totalWords;
				 }
				 //顶部更新当前的 词汇的位置
				String title = "认词(<font color=green><big>"+curWordsPos+"</big></font>/"+totalWords+")";
				topCenterTv.setText(Html.fromHtml(title));
			}
			break;
			
		//认识
		case R.id.wordspromt_btm_right:
			if(curWordsPos > 0 && curWordsPos < totalWords+1){
				// Unlike the left button, a known word is not added to idList, so it is not
				// carried into the test's id list.
				allWordsList.get(curWordsPos-1).setGraped(true);  //保存的是答案，即将该词汇保存
				subAns.put(""+allWordsList.get(curWordsPos-1).getId(), allWordsList.get(curWordsPos-1).getWord());
				updateData(++curWordsPos, null);
				 if(curWordsPos > totalWords){
					 curWordsPos = totalWords;
				 }
				//顶部更新当前的 词汇的位置
				String title = "认词(<font color=green><big>"+curWordsPos+"</big></font>/"+totalWords+")";
				topCenterTv.setText(Html.fromHtml(title));
			 }
			break;
			
		//继续
		case R.id.wordspromt_btm_center:
			// The bottom-center view is labelled only on the -2 path, and tapping it simply closes
			// the screen.
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 播放音频
	 * @param flag 1：美式音频 2：英式音频
	 */
	private void playAudio(String url, int flag){
		if(flag == 1){
			// The first character of the stored path is dropped before it is appended to
			// Media_URL, so "/a.mp3" becomes Media_URL + "a.mp3". Both flags build and play the
			// same way.
			audioUrl = BeiKaoConstants.Media_URL+(url.substring(1)); 
			audioPlayer.playUrl(audioUrl);
		}else if(flag ==2 ){
			audioUrl = BeiKaoConstants.Media_URL+(url.substring(1)); 
			audioPlayer.playUrl(audioUrl);
		}
	}
	

	/**
	 * Rows are the data1Size explanation rows first, then the sentence rows. getCount refreshes
	 * both sizes, so getItem and getView use the sizes from the most recent getCount.
	 */
	private class LtvAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater inflater;
		private int data1Size = 0;
		private int data2Size = 0;
		
		public LtvAdapter(Context c){
			mContext = c;
			inflater = LayoutInflater.from(mContext);
			data1Size = ltvData1 == null ? 0 : ltvData1.size();
			data2Size = ltvData2 != null ? ltvData2.size() : 0;
		}
		@Override
		public int getCount() {
			data1Size = ltvData1 == null ? 0 : ltvData1.size();
			data2Size = ltvData2 != null ? ltvData2.size() : 0;
			return (data1Size + data2Size);
		}

		@Override
		public Object getItem(int position) {
			// Past the explanation rows this returns the Sentence, or the boxed position if there
			// is no sentence list.
			return position < data1Size ? ltvData1.get(position) : 
				ltvData2 != null ? ltvData2.get(position-data1Size) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//先显示解释相关
			return position<data1Size ? getEplView(position, convertView, parent) 
						:(ltvData2 != null && position<(data1Size + data2Size)) ? getStcView(position, convertView, parent)
								:null;
		}
		
		
		private View getStcView(int position, View convertView, ViewGroup parent){
			View view;
			StcHolder holder = new StcHolder();
			
			// A new row is inflated on every call, and convertView is never reused. The holder is
			// stored as the tag but never read back.
			view = inflater.inflate(R.layout.wordspromt_sentenceltv_item, null);
			holder.btRead = (ImageButton) view.findViewById(R.id.wordspromt_stc_read);
			holder.tvSentc = (TextView) view.findViewById(R.id.wordspromt_stc_exp);
			holder.tvFrom = (TextView) view.findViewById(R.id.wordspromt_stc_from);
			holder.tvTransfer = (TextView) view.findViewById(R.id.wordspromt_stc_transfer);
			view.setTag(holder);
			
			try {
				String strStc = ltvData2.get(position-data1Size).getSent();
				String strTrans = ltvData2.get(position-data1Size).getTranslation();
				String from = "<font><small>句子来源:</small></font>"+ltvData2.get(position-data1Size).getSource();
				holder.tvSentc.setText(strStc);
				holder.tvTransfer.setText(strTrans);
				holder.tvFrom.setText(Html.fromHtml(from));
			} catch (Exception e) {
				holder.tvSentc.setText("");
				holder.tvTransfer.setText("");
				holder.tvFrom.setText("");
			}
			
			return view;
		}
		
		private View getEplView(int position, View convertView, ViewGroup parent){
			View view;
			EplHolder holder = new EplHolder();
			
			view = inflater.inflate(R.layout.wordspromt_explainltv_item, null);
			holder.tvExplain = (TextView) view.findViewById(R.id.wordspromt_explain_content);
			holder.tvType = (TextView) view.findViewById(R.id.wordspromt_explain_type);
			holder.dividerLine = (View) view.findViewById(R.id.wordspromt_explain_btm_divider);
			// The divider shows only under the last explanation row, which separates the
			// explanations from the sentences.
			if(position == (data1Size-1)){
				holder.dividerLine.setVisibility(View.VISIBLE);
			}else{
				holder.dividerLine.setVisibility(View.GONE);
			}
			try {
				 String type="";
				String strWords = "";
				try {
					strWords = ltvData1.get(position);
					// Splits at the first '.', so "n. apple" gives the type "n." and the text "
					// apple". With no dot, indexOf is -1, so the type is empty and the whole
					// string becomes the text.
					type = strWords.substring(0, strWords.indexOf(".")+1);
					strWords = strWords.substring(strWords.indexOf(".")+1, strWords.length());
				} catch (Exception e) {
				}
				
				holder.tvExplain.setText(strWords);
				holder.tvType.setText(type);
			} catch (Exception e) {
			}
			return view;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		private class EplHolder{
			TextView tvExplain;
			View dividerLine;
			TextView tvType;
		}
		
		private class StcHolder{
			TextView tvSentc;
			ImageButton btRead;
			TextView tvTransfer;
			TextView tvFrom;
		}
		
	}
	
	/**
	 * Parses the JSON array into beans. If the result is null or empty, nothing is shown and
	 * curWordsPos stays 0, which keeps the side buttons inactive.
	 */
	private void parseWordsData(String wordsJson){
		if(allWordsList == null){
			allWordsList = new ArrayList<WordsBean>();
		}
		// An anonymous TypeToken subclass captures the generic List<WordsBean> type, which Gson
		// needs to build typed elements.
		Type type = new TypeToken<List<WordsBean>>(){}.getType();
		allWordsList = DataUtils.getGson().fromJson(wordsJson, type);
		if(allWordsList != null && allWordsList.size() > 0){
			totalWords = allWordsList.size();
			updateData(++curWordsPos, null);
			//顶部更新当前的 词汇的位置
			String title = "认词(<font color=green><big>"+curWordsPos+"</big></font>/"+totalWords+")";
			topCenterTv.setText(Html.fromHtml(title));
		}
	}
	
	/**
	 * 提交答案
	 */
	private void submitData(){
		// Nothing is sent when no answer has been recorded, for example when the user goes to the
		// test straight away.
		if(subAns != null && subAns.size()>0){
			String json = getJsonStr();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("q", json));
			String path = BeiKaoConstants.LANURL+ "/zxtg/submitTrain";
			SubmitCbk jsonCallback = new SubmitCbk();
			mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,false);
			mReadDataTask.execute("");
		}
	}
	
	private class SubmitCbk implements ReadDataTask.ReadDataCallBack{

		@Override
		public void setResult(String result) {
			// The finished task is cancelled and the field cleared, so a later request can reuse
			// mReadDataTask.
			if (mReadDataTask != null && (!mReadDataTask.isCancelled())) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// The three error markers are ignored. Any other reply except "OK" closes the screen.
			if (!(result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")
					|| result.contentEquals("netError"))) {
				if (!result.equals("OK")) {  //返回数据后，直接结束当前页面
					try {
						WordsPromtActivity.this.finish();
					} catch (Exception e) {
					}
				}
			}
		}	
	}
	
	private String getJsonStr(){
		Map<String, Object> map = new HashMap<String, Object>();
		// Payload shape: {"userId":..., "type":"1", "answers":{id: "0" or word}}.
		map.put("userId", BeiKaoConstants.mUserId);
		map.put("type", "1");
		map.put("answers", subAns);
		
		return DataUtils.getGson().toJson(map);
	}
	
	/**
	 * 获取高考词汇 单词的解释  、 例句等信息
	 */
	private void getHighWords(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Posts {"num": count, "words": [...]} as the single "q" parameter.
		map.put("num", words.size());
		map.put("words", words);
		
		String q = DataUtils.getGson().toJson(map);
		list.add(new BasicNameValuePair("q",q));
		
		String path = BeiKaoConstants.LANURL + "/zxtg/highPreqWordTest";
		GetHighWordsCbk jsonCall = new GetHighWordsCbk();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCall, false);
		mReadDataTask.execute("");
	}
	
	/**
	 * 请求词汇的回调
	 */
	private class GetHighWordsCbk implements ReadDataTask.ReadDataCallBack{

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null
					&& (!mReadDataTask.isCancelled())) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (!(result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")
					|| result.contentEquals("netError"))) {
				// Data replies are parsed and shown, and a bare "OK" shows a failure toast. The
				// error markers skip both, and the dialog is dismissed in every case.
				if (!result.equals("OK")) {  //获取到数据，并解析显示
					try {
						parseWordsData(result);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(mContext, "获取词汇失败", Toast.LENGTH_SHORT).show();
				}
			} 
			
			//停止等待框转动
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}	
	}
	
	/**
	 * 获取服务器数据
	 */
	private void getServerData(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		//默认一次加载 20个
		list.add(new BasicNameValuePair("num", "20"));
		//根据考试类型，来加载不同的数据
		String type = "2";
		// wordType defaults to "2" and stays "2" for mCetType 1; mCetType 2 sends "3", and any
		// other value keeps "2".
		if(BeiKaoConstants.mCetType == 1){
			type = "2";
		}else if(BeiKaoConstants.mCetType == 2){
			type = "3";
		}
		list.add(new BasicNameValuePair("wordType", type));
		
		String path = BeiKaoConstants.LANURL + "/zxtg/loadWord";
		GetDataCallBack jsonCallback = new GetDataCallBack();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, true);
		
		mReadDataTask.execute("");
	}
	

	/**
	 * 获取数据的回调
	 */
	private class GetDataCallBack implements ReadDataTask.ReadDataCallBack{

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null
					&& (!mReadDataTask.isCancelled())) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Unlike GetHighWordsCbk, here the error markers show the toast and a bare "OK" is
			// silently ignored.
			if (!(result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")
					|| result.contentEquals("netError"))) {
				if (!result.equals("OK")) {  //获取到数据，并解析显示
					try {
						parseWordsData(result);
					} catch (Exception e) {
					}
				}
			} else {
				Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			
			//停止等待框转动
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}	
	}
}
