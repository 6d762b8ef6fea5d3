/*
 * Runs a four-option word quiz: the word list comes either from a JSON intent extra (fromwhere ==
 * 1) or from the server's loadWordTest endpoint through ReadDataTask, and updateData shows the
 * item at the 1-based position curPos. onClick compares the chosen option text with the item's
 * explain string and records the outcome in rightList, errorList and subAns, while setState and
 * backToLearn mark the options and count errors. checkedChanged then posts a delayed message to
 * the Handler, which advances curPos. When curPos reaches totalCount + 1, updateData calls
 * submitData, and SubmitCbk passes the server's reply to WordsPromtReportActivity.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evneto.bean.WordsBean;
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

public class WordsPromtTestActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;
	LinearLayout optAL;
	LinearLayout optBL;
	LinearLayout optCL;
	LinearLayout optDL;
	TextView optA;
	TextView optB;
	TextView optC;
	TextView optD;
	TextView iconA;
	TextView iconB;
	TextView iconC;
	TextView iconD;
	ImageView imgTopBack;
	TextView tvTopCenter;
	TextView tvStem;
	TextView tvWord;
	TextView tvTopRight;

	/**
	 * 1-based position of the shown question, 0 until data loads; it becomes totalCount + 1 once
	 * the last question is passed, which triggers submission.
	 */
	private int curPos = 0;

	private int totalCount = 0;
	/**
	 * Counts every wrong click, not every wrong question, so repeated wrong picks on one question
	 * each add one.
	 */
	private int errorCount = 0;
	String strA;
	String strB;
	String strC;
	String strD;
	/**
	 * The shown item's explain text; an option is correct when its text equals this string.
	 */
	String strResult;

	ProgressDialog dialog;

	private ReadDataTask mReadDataTask;
	List<WordsBean> wordsTestList;

	private ArrayList<String> errorList;
	private ArrayList<String> rightList;

	boolean isCurRight = false;
	ArrayList<String> idList;
	/**
	 * 1 selects local data from the "words" extra, where wrong answers also advance and no relearn
	 * screen opens; any other value selects server data.
	 */
	int fromwhere = -1;
	/**
	 * Item id mapped to the word when it was answered right on first try, or to "0" once it was
	 * answered wrong; sent as "answers" on submit.
	 */
	private Map<String, String> subAns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		addActivity(this);
		dialog = MyDialog.dialog(mContext, "");
		idList = getIntent().getStringArrayListExtra("ids");
		fromwhere = getIntent().getIntExtra("fromwhere", -1);
		setContentView(R.layout.activity_wordspromt_test);
		initViews();
		initDatas();
		// A malformed "words" extra throws out of getLocalData before its toast and dialog
		// dismissal run, and the exception is ignored here.
		if (fromwhere == 1) {
			try {
				getLocalData();
			} catch (JsonSyntaxException e) {
			}
		} else {
			getServerData();
		}
	}

	private void getLocalData() {
		String str = getIntent().getStringExtra("words");
		Type type = new TypeToken<List<WordsBean>>() {
		}.getType();
		wordsTestList = DataUtils.getGson().fromJson(str, type);
		// For example, 5 parsed items give totalCount 5, and the pre-increment shows question 1
		// with curPos 1.
		if (wordsTestList != null && wordsTestList.size() > 0) {
			totalCount = wordsTestList.size();
			curPos = 0;
			updateData(++curPos);
		} else {
			Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initViews() {
		tvTopCenter = (TextView) findViewById(R.id.wordspromt_top_center);
		tvTopRight = (TextView) findViewById(R.id.wordspromt_top_right);
		// INVISIBLE, so the view still takes up its space in the layout.
		tvTopRight.setVisibility(View.INVISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.wordspromt_top_back);
		tvWord = (TextView) findViewById(R.id.wordspromt_test_stem);
		tvStem = (TextView) findViewById(R.id.wordspromt_test_sqc);
		optA = (TextView) findViewById(R.id.wordspromt_test_a);
		optB = (TextView) findViewById(R.id.wordspromt_test_b);
		optC = (TextView) findViewById(R.id.wordspromt_test_c);
		optD = (TextView) findViewById(R.id.wordspromt_test_d);
		iconA = (TextView) findViewById(R.id.wordspromt_test_a_icon);
		iconB = (TextView) findViewById(R.id.wordspromt_test_b_icon);
		iconC = (TextView) findViewById(R.id.wordspromt_test_c_icon);
		iconD = (TextView) findViewById(R.id.wordspromt_test_d_icon);
		optAL = (LinearLayout) findViewById(R.id.wordspromt_test_a_ll);
		optBL = (LinearLayout) findViewById(R.id.wordspromt_test_b_ll);
		optCL = (LinearLayout) findViewById(R.id.wordspromt_test_c_ll);
		optDL = (LinearLayout) findViewById(R.id.wordspromt_test_d_ll);
	}

	private void initDatas() {
		errorList = new ArrayList<String>();
		rightList = new ArrayList<String>();
		subAns = new HashMap<>();
		wordsTestList = new ArrayList<WordsBean>();
		imgTopBack.setOnClickListener(this);
		optAL.setOnClickListener(this);
		optBL.setOnClickListener(this);
		optCL.setOnClickListener(this);
		optDL.setOnClickListener(this);
	}

	private void updateData(int pos) {
		// pos < size + 1 means pos <= size, so get(pos - 1) stays in range; pos totalCount + 1
		// skips this block and reaches the submit check below.
		if (wordsTestList != null && pos < wordsTestList.size() + 1) {
			try {
				WordsBean tmp = wordsTestList.get(pos - 1);
				// Each option is read on its own, so an item with only two options gets strC and
				// strD as "", and a non-String option also becomes "".
				try {
					strA = (String) tmp.getOptions().get(0);
				} catch (Exception e) {
					strA = "";
				}
				try {
					strB = (String) tmp.getOptions().get(1);
				} catch (Exception e) {
					strB = "";
				}
				try {
					strC = (String) tmp.getOptions().get(2);
				} catch (Exception e) {
					strC = "";
				}
				try {
					strD = (String) tmp.getOptions().get(3);
				} catch (Exception e) {
					strD = "";
				}
				strResult = tmp.getExplain();
				optA.setText(strA);
				optB.setText(strB);
				optC.setText(strC);
				optD.setText(strD);
				// Clears selections and error icons left from the previous question.
				setState(-1, true);

				tvWord.setText(tmp.getWord());
				tvStem.setText("第" + pos + "题");

				// Builds markup such as "(3/5)" with the current number in green and larger text.
				String topc = "(<font color=green><big>" + pos + "</big></font>/"
						+ totalCount + ")";
				tvTopCenter.setText(Html.fromHtml(topc));
			} catch (Exception e) {
			}

		}
		// one past the last question: all answered, submit
		if (pos == totalCount + 1) {
			submitData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wordspromt_test_a_ll:
			// The curPos bound blocks clicks after the last question has been passed; the same
			// pattern repeats for options B, C and D.
			if (!isNull() && strA.equals(strResult) && curPos < wordsTestList.size() + 1) {
				String str = tvWord.getText().toString();
				// The word text serves as the key, so a correct pick after an earlier wrong pick
				// on the same word is not counted right, and its subAns entry stays "0".
				if (!errorList.contains(str)) {
					rightList.add(str);
					subAns.put(wordsTestList.get((curPos - 1)).getId() + "",
							wordsTestList.get((curPos - 1)).getWord());
				}
				isCurRight = true;
				setState(1, true);
				checkedChanged();
			} else if (!isNull() && curPos < wordsTestList.size() + 1) {
				String str = tvWord.getText().toString();
				// Duplicates are allowed: each wrong click adds the word again.
				errorList.add(str);
				subAns.put(wordsTestList.get((curPos - 1)).getId() + "", "0");
				isCurRight = false;
				setState(1, false);
				checkedChanged();
				// Outside local mode this opens the relearn screen and the quiz does not advance,
				// so the user returns to the same question.
				WordsBean data = wordsTestList.get(curPos - 1);
				backToLearnActivity(data);
			}
			break;
		case R.id.wordspromt_test_b_ll:
			if (!isNull() && strB.equals(strResult) && curPos < wordsTestList.size() + 1) {
				isCurRight = true;
				String str = tvWord.getText().toString();
				if (!errorList.contains(str)) {
					rightList.add(str);
					subAns.put(wordsTestList.get((curPos - 1)).getId() + "",
							wordsTestList.get((curPos - 1)).getWord());
				}
				setState(2, true);
				checkedChanged();
			} else if (!isNull() && curPos < wordsTestList.size() + 1) {
				isCurRight = false;
				String str = tvWord.getText().toString();
				errorList.add(str);
				subAns.put(wordsTestList.get((curPos - 1)).getId() + "", "0");
				setState(2, false);
				checkedChanged();
				WordsBean data = wordsTestList.get(curPos - 1);
				backToLearnActivity(data);
			}
			break;
		case R.id.wordspromt_test_c_ll:
			if (!isNull() && strC.equals(strResult) && curPos < wordsTestList.size() + 1) {
				isCurRight = true;
				String str = tvWord.getText().toString();
				if (!errorList.contains(str)) {
					rightList.add(str);
					subAns.put(wordsTestList.get((curPos - 1)).getId() + "",
							wordsTestList.get((curPos - 1)).getWord());
				}
				setState(3, true);
				checkedChanged();
			} else if (!isNull() && curPos < wordsTestList.size() + 1) {
				isCurRight = false;
				String str = tvWord.getText().toString();
				errorList.add(str);
				subAns.put(wordsTestList.get((curPos - 1)).getId() + "", "0");
				setState(3, false);
				checkedChanged();
				WordsBean data = wordsTestList.get(curPos - 1);
				backToLearnActivity(data);
			}
			break;
		case R.id.wordspromt_test_d_ll:
			if (!isNull() && strD.equals(strResult) && curPos < wordsTestList.size() + 1) {
				isCurRight = true;
				String str = tvWord.getText().toString();
				if (!errorList.contains(str)) {
					rightList.add(str);
					subAns.put(wordsTestList.get((curPos - 1)).getId() + "",
							wordsTestList.get((curPos - 1)).getWord());
				}
				setState(4, true);
				checkedChanged();
			} else if (!isNull() && curPos < wordsTestList.size() + 1) {
				isCurRight = false;
				String str = tvWord.getText().toString();
				errorList.add(str);
				subAns.put(wordsTestList.get((curPos - 1)).getId() + "", "0");
				setState(4, false);
				checkedChanged();
				WordsBean data = wordsTestList.get(curPos - 1);
				backToLearnActivity(data);
			}
			break;
		case R.id.wordspromt_top_back:
			setResult(810);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens WordsRelearnActivity with the item as "wordbean", but only outside local mode.
	 */
	private void backToLearnActivity(WordsBean data) {
		if(fromwhere != 1){
			Intent idata = new Intent(this, WordsRelearnActivity.class);
			idata.putExtra("wordbean", data);
			startActivity(idata);
		}
	}

	/**
	 * True before the first question is shown and whenever the item has no explain text; in that
	 * state every option click is ignored.
	 */
	private boolean isNull() {
		if (wordsTestList == null || strA == null || strB == null || strC == null
				|| strD == null || strResult == null) {
			return true;
		}
		return false;
	}

	private void parseWordsData(String wordsJson) {
		if (wordsTestList == null) {
			wordsTestList = new ArrayList<WordsBean>();
		}
		Type type = new TypeToken<List<WordsBean>>() {
		}.getType();
		// On a syntax error the list keeps its prior value, the empty list from initDatas, so the
		// no-data toast below is shown.
		try {
			wordsTestList = DataUtils.getGson().fromJson(wordsJson, type);
		} catch (JsonSyntaxException e) {
		}
		if (wordsTestList != null && wordsTestList.size() > 0) {
			totalCount = wordsTestList.size();
			curPos = 0;
			updateData(++curPos);
		} else {
			Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void submitData() {
		// An existing dialog is shown; if none exists, one is only created here.
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = MyDialog.dialog(mContext, "");
		}

		String json = getJsonStr();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Posts the answers JSON as the single form field "q" to submitTrain; SubmitCbk handles
		// the reply.
		list.add(new BasicNameValuePair("q", json));
		String path = BeiKaoConstants.LANURL + "/zxtg/submitTrain";
		SubmitCbk jsonCallback = new SubmitCbk();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * Forwards the totals and the raw server reply to the report screen and closes this quiz.
	 */
	private void parseRsltData(String json) {
		Intent intent = new Intent(mContext, WordsPromtReportActivity.class);
		intent.putExtra("TOTAL", totalCount);
		intent.putExtra("ERRORCOUNT", errorCount);
		intent.putExtra("json", json);
		intent.putExtra("fromwhere", fromwhere);
		startActivity(intent);
		finish();
	}

	/**
	 * Produces {"userId":..., "type":"1", "answers":{id: word or "0"}}.
	 */
	private String getJsonStr() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BeiKaoConstants.mUserId);
		map.put("type", "1");
		map.put("answers", subAns);
		return DataUtils.getGson().toJson(map);
	}

	private void getServerData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", BeiKaoConstants.mUserId);
		// Requests 20 words; wordType is "2" when mCetType is 1 and "3" otherwise, and ids is sent
		// only when the intent supplied them.
		param.put("num", "20");
		if (BeiKaoConstants.mCetType == 1) {
			param.put("wordType", "2");
		} else {
			param.put("wordType", "3");
		}
		if (idList != null) {
			param.put("ids", idList);
		}
		String q = DataUtils.getGson().toJson(param);
		list.add(new BasicNameValuePair("q", q));
		String path = BeiKaoConstants.LANURL + "/zxtg/loadWordTest";
		GetDataCallBack jsonCallback = new GetDataCallBack();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * i is the 1-based option (1 to 4) or -1 to reset; icons are always reset first, then a right
	 * pick selects that layout, while a wrong pick marks its icon with the error drawable and
	 * leaves the layout unselected.
	 */
	private void setState(int i, boolean flag) {
		backToLearn(0);
		if (-1 == i) {
			optAL.setSelected(false);
			optBL.setSelected(false);
			optCL.setSelected(false);
			optDL.setSelected(false);
		} else if (1 == i) {
			if (flag) {
				optAL.setSelected(true);
			} else {
				backToLearn(1);
			}
			optBL.setSelected(false);
			optCL.setSelected(false);
			optDL.setSelected(false);
		} else if (2 == i) {
			if (flag) {
				optBL.setSelected(true);
			} else {
				backToLearn(2);
			}
			optAL.setSelected(false);
			optCL.setSelected(false);
			optDL.setSelected(false);
		} else if (3 == i) {
			if (flag) {
				optCL.setSelected(true);
			} else {
				backToLearn(3);
			}
			optAL.setSelected(false);
			optBL.setSelected(false);
			optDL.setSelected(false);
		} else if (4 == i) {
			if (flag) {
				optDL.setSelected(true);
			} else {
				backToLearn(4);
			}
			optAL.setSelected(false);
			optBL.setSelected(false);
			optCL.setSelected(false);
		}
	}

	/**
	 * 0 resets all four icons; 1 to 4 marks that icon as an error and resets the others; any
	 * nonzero value increments errorCount.
	 */
	private void backToLearn(int pos) {
		if (pos == 0) {
			iconA.setBackgroundResource(R.drawable.selector_wordpromt_opt);
			iconB.setBackgroundResource(R.drawable.selector_wordpromt_opt);
			iconC.setBackgroundResource(R.drawable.selector_wordpromt_opt);
			iconD.setBackgroundResource(R.drawable.selector_wordpromt_opt);
		} else {
			if (1 == pos) {
				iconA.setBackgroundResource(R.drawable.error);
				iconB.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconC.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconD.setBackgroundResource(R.drawable.selector_wordpromt_opt);
			} else if (2 == pos) {
				iconA.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconB.setBackgroundResource(R.drawable.error);
				iconC.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconD.setBackgroundResource(R.drawable.selector_wordpromt_opt);
			} else if (3 == pos) {
				iconA.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconB.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconC.setBackgroundResource(R.drawable.error);
				iconD.setBackgroundResource(R.drawable.selector_wordpromt_opt);
			} else if (4 == pos) {
				iconA.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconB.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconC.setBackgroundResource(R.drawable.selector_wordpromt_opt);
				iconD.setBackgroundResource(R.drawable.error);
			}
			errorCount++;
		}
	}

	/**
	 * Message 0 moves to the next question; the bound stops curPos at totalCount + 1, so
	 * submission happens once.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (curPos < totalCount + 1) {
					updateData(++curPos);
				}
			}
		}
	};

	/**
	 * After 100 ms the marked option has been visible briefly; the quiz then advances on a right
	 * answer in server mode, and on any answer in local mode.
	 */
	private void checkedChanged() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isCurRight && fromwhere != 1) {
					handler.sendEmptyMessage(0);
				} else if (fromwhere == 1) {
					handler.sendEmptyMessage(0);
				}
			}
		}, 100);
	}

	private class GetDataCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// The finished task is cancelled and its reference dropped, so the next request starts
			// from a null mReadDataTask.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// The sentinel strings "errorSystem", "errorException", "netError" and "OK" leave the
			// list empty with no message; any other reply is parsed as the word list.
			if (result.contentEquals("errorSystem")) {
			} else if (result.contentEquals("errorException")) {
			} else if (result.contentEquals("netError")) {
			} else if (result.equals("OK")) {
			} else {
				try {
					parseWordsData(result);
				} catch (Exception e) {

				}
			}

			// The dialog is dismissed whatever the outcome.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	private class SubmitCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// "errorSystem", "errorException" and "OK" show a failure toast, "netError" shows
			// nothing, and any other reply is treated as the report data.
			if (result.contentEquals("errorSystem")) {
				Toast.makeText(mContext, "数据提交失败", Toast.LENGTH_SHORT).show();
			} else if (result.contentEquals("errorException")) {
				Toast.makeText(mContext, "数据提交失败", Toast.LENGTH_SHORT).show();
			} else if (result.contentEquals("netError")) {
			} else if (result.equals("OK")) {
				Toast.makeText(mContext, "数据提交失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					parseRsltData(result);
				} catch (Exception e) {
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
