/*
 * Shows the report for a vocabulary practice round, built from a JSON string passed in the
 * starting intent. getIntentData turns its "correct" and "error" arrays into WordsBean lists,
 * records their real sizes, then pads each list to an even length. initViews shows those sizes and
 * wires the buttons, and initDatas lays the lists out as rows of two word tiles. Tapping a word
 * tile opens WordsRelearnActivity for that word. The three steps must run in this order, because
 * each one uses the counts and lists produced by the step before it.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.bean.WordsBean;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordsPromtReportActivity extends BaseActivity {
	ImageView topBack;
	TextView topCenter;
	TextView topRight;
	ScrollView wordshareview;
	
	TextView tvWrong;
	TextView tvRight;
	TextView tvTotal;
	
	LinearLayout lyWrongContainer;
	LinearLayout lyRightContainer;
	
	List<WordsBean> crtList;
	List<WordsBean> errList;
	
	/**
	 * Sizes taken before padding, so the blank padding entries never reach the displayed totals.
	 */
	private int crtCount = 0;
	private int errorCount = 0;
	
	Button btOnceMore;
	int fromWhere = -1;

	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wordspromt_rpt);
		addActivity(this);
		
		// The dialog from MyDialog is dismissed at the end of onCreate, once the tiles are built,
		// if it is showing.
		dialog = MyDialog.dialog(WordsPromtReportActivity.this, "");

		getIntentData();
		initViews();
		initDatas();

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void getIntentData() {
		Intent i = getIntent();
		// The "fromwhere" extra defaults to 0; only the value 1 changes the screen, by hiding the
		// retry button.
		fromWhere = i.getIntExtra("fromwhere", 0);

		String json = i.getStringExtra("json");
		// The anonymous TypeToken subclass keeps the generic List<WordsBean> type, so Gson can
		// build bean lists from the JSON array strings.
		Type type = new TypeToken<List<WordsBean>>() {
		}.getType();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			crtList = DataUtils.getGson()
					.fromJson(obj.getString("correct"), type);
			errList = DataUtils.getGson()
					.fromJson(obj.getString("error"), type);
			
			// pad odd-sized lists with an empty word so every row holds two entries
			if (errList != null) {
				errorCount = errList.size();
				// For example, with 5 wrong words errorCount is 5, the list grows to 6 and
				// initDatas builds 3 rows.
				if (errorCount%2 != 0) {
					WordsBean tmp = new WordsBean();
					tmp.setWord("");
					errList.add(tmp);
				}
			}
			
			if (crtList != null) {
				crtCount = crtList.size();
				if (crtCount%2 != 0) {
					WordsBean tmp = new WordsBean();
					tmp.setWord("");
					crtList.add(tmp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If the payload is malformed or a key is missing, both lists become empty, so the
			// report shows zeros and no rows instead of failing in initDatas.
			crtCount = 0;
			errorCount = 0;
			crtList = new ArrayList<WordsBean>();
			errList = new ArrayList<WordsBean>();
		}
	}

	private void initViews() {
		wordshareview = (ScrollView) findViewById(R.id.wordshareview);
		topBack = (ImageView) findViewById(R.id.wordspromt_top_back);
		topCenter = (TextView) findViewById(R.id.wordspromt_top_center);
		topRight = (TextView) findViewById(R.id.wordspromt_top_right);
		
		topRight.setText("");
		lyWrongContainer = (LinearLayout) findViewById(R.id.wordspromt_wrongcontainer);
		lyRightContainer = (LinearLayout) findViewById(R.id.wordspromt_rightcontainer);
		tvTotal = (TextView) findViewById(R.id.wordspromt_rpt_totalwords);
		tvWrong = (TextView) findViewById(R.id.wordspromt_rpt_wrongwords);
		tvRight = (TextView) findViewById(R.id.wordspromt_rpt_rightwords);
		
		// The total is the sum of the two unpadded counts: 7 correct and 5 wrong shows 12.
		tvTotal.setText(""+(crtCount + errorCount));
		tvRight.setText(""+crtCount);
		tvWrong.setText(""+errorCount);
		
		btOnceMore = (Button) findViewById(R.id.wordspromt_oncemore_bt);
		if (fromWhere == 1) {
			btOnceMore.setVisibility(View.INVISIBLE);
		}
		
		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WordsPromtReportActivity.this.finish();
			}
		});
		// The retry button only closes the report, which returns to the previous screen in the
		// stack.
		btOnceMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WordsPromtReportActivity.this.finish();
			}
		});
		topCenter.setText("词汇提升");
	}

	/**
	 * Shared by every word tile: the tile's tag holds its WordsBean, which is passed to
	 * WordsRelearnActivity with "fromrpt" set to "2". This putExtra call compiles only if
	 * WordsBean is Serializable or Parcelable, and any exception here is swallowed.
	 */
	View.OnClickListener myOnclik = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				WordsBean data = (WordsBean) v.getTag();
				Intent intent = new Intent(WordsPromtReportActivity.this,
						WordsRelearnActivity.class);
				intent.putExtra("wordbean", data);
				intent.putExtra("fromrpt", "2");
				
				WordsPromtReportActivity.this.startActivity(intent);
			} catch (Exception e) {
			}

		}
	};
	
	private void initDatas() {
		// One params object is shared by all tiles; weight 1 makes the two tiles in a row share
		// its width.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.setMargins(10, 10, 10,10);
		
		// After padding the list size is even, so half of it is the row count; k moves through the
		// list two entries per row.
		int size = errList.size()/2;
		int k =0;
		for (int i = 0; i < size; i++) {
			LinearLayout llyout = new LinearLayout(this);
			llyout.setOrientation(LinearLayout.HORIZONTAL);
			llyout.removeAllViews();
			for (int j = 0; j < 2; j++) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.selector_wordspromt_wrong);
				tv.setLayoutParams(params);
				
				String word = errList.get(k++).getWord();
				tv.setText(word);
				tv.setTextSize(16);
				tv.setTextColor(getResources().getColorStateList(R.color.selector_wordspromt_rpt_wrongwordcolor));
				tv.setClickable(true);
				tv.setTag(errList.get(k - 1));
				
				// The blank padding entry is made INVISIBLE rather than GONE, so it still takes
				// its share of the row and a lone last word does not stretch across the whole row.
				if (TextUtils.isEmpty(word) || word == null) {
					tv.setVisibility(View.INVISIBLE);
				}
				tv.setOnClickListener(myOnclik);
				llyout.addView(tv);
			}
			lyWrongContainer.addView(llyout);
		}
		
		// The correct words get the same row layout, with m as the running index and the
		// right-answer background and colours.
		size = crtList.size()/2;
		int m =0;
		for (int i = 0; i < size; i++) {
			LinearLayout llyout = new LinearLayout(this);
			llyout.setOrientation(LinearLayout.HORIZONTAL);
			llyout.removeAllViews();
			for (int j = 0; j < 2; j++) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.selector_wordspromt_right);
				tv.setLayoutParams(params);
				
				String word = crtList.get(m++).getWord();
				tv.setText(word);
				tv.setTextColor(getResources().getColorStateList(R.color.selector_wordspromt_rpt_rightwordcolor));
				tv.setClickable(true);
				tv.setTag(crtList.get(m - 1));
				tv.setOnClickListener(myOnclik);
				tv.setTextSize(16);
				if (TextUtils.isEmpty(word) || word == null) {
					tv.setVisibility(View.INVISIBLE);
				}
				llyout.addView(tv);
			}
			lyRightContainer.addView(llyout);
		}
	}
}
