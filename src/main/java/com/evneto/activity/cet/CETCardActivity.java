/*
 * Answer-card screen: a grid built from AppConfig.questionList by CardGridAdapter, plus a submit
 * button shown only while AppConfig.canSubmit is true. Submitting counts blank answers and asks
 * for confirmation if any remain. Otherwise it uploads the answers as XML when a network is
 * available, or saves and scores them locally through finishExam. Network replies arrive on
 * CardResponseHandler, tagged with request code 5 for the upload and 6 for the record check.
 * onResume rereads the user id and rebuilds the grid each time the screen returns.
 */
package com.evneto.activity.cet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.NetMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 答题卡界面
 * 
 */
public class CETCardActivity extends BaseActivity implements View.OnClickListener
{
	private GridView gridView;
	String userId;
	private TextView titleView;
	private Button submitButton;
	ProgressDialog progressDialog;
	String userAlias;
	private ImageView backButton;
	private SharedPreferences userPrefs;
	/**
	 * Receives results of the DataUtils requests made here; the trailing int of each request tells
	 * them apart.
	 */
	Handler responseHandler = new CardResponseHandler(this);

	private void showUnansweredDialog(int number)
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.cet4_dialog_submit, null);
		final Dialog dialog = new Dialog(this, R.style.ds_dialog);
		dialog.setContentView(view);
		TextView contentView = (TextView) view
				.findViewById(R.id.dialog_content);
		TextView confirmButton = (TextView) view
				.findViewById(R.id.dialog_confirm_btn);
		TextView cencalView = (TextView) view
				.findViewById(R.id.dialog_cancel_btn);
		// A non-cancelable dialog ignores back presses and outside taps, so it closes only through
		// the two button listeners, which are handed the dialog.
		dialog.setCancelable(false);
		dialog.show();
		contentView.setText("您还有" + number + "题未作答,确认交卷？");
		confirmButton.setOnClickListener(new DialogConfirmListener(this,
				confirmButton, dialog));
		cencalView.setOnClickListener(new DialogCancelListener(this,
				cencalView, dialog));
	}

	/**
	 * Sends recordId with the stored checkPayed flag (false when unset) as a GET request under
	 * code 6.
	 */
	void postRecord(String recordId)
	{
		
		String url = AppConfig.serverUrl + AppConfig.checkRecordPath;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("recordId", recordId));
		pairs.add(new BasicNameValuePair("app", "yes"));
		pairs.add(new BasicNameValuePair("checkPayed", userPrefs.getBoolean("checkPayed", false)+""));
		DataUtils.getRequest(responseHandler, this, url, pairs, 6);
	}
	private void initViews()
	{
		// userPrefs must be set here, because onResume, which runs after onCreate, reads the user
		// id from it.
		userPrefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		backButton = (ImageView) findViewById(R.id.topbar_back_btn);
		backButton.setBackgroundResource(R.drawable.ds_back_btn_src);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(R.string.practice_card_string);
		gridView = (GridView) findViewById(R.id.cardGridView);
		submitButton = (Button) findViewById(R.id.topbar_submit_btn);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void submitAnswers()
	{
		int unAnsweredNumber = 0;
		// An answer counts as missing when it is null or empty; the null check matters because a
		// null answer plus "" becomes the string "null". Example: 10 questions with 2 blank make
		// the dialog report 2.
		for (Map<String, Object> hashMap : AppConfig.questionList)
		{
			String answer = hashMap.get("answer") + "";
			if (hashMap.get("answer") == null || answer.equals(""))
			{
				unAnsweredNumber++;
			}
		}
		if (unAnsweredNumber > 0)
		{
			showUnansweredDialog(unAnsweredNumber);
		} else
		{
			boolean hasNet = NetMethod.isNetworkConnected(this);
			if (hasNet)
			{
				uploadAnswers();
			} else
			{
				// Without a network the answers are handled locally instead of uploaded.
				finishExam();
			}
		}
	}
	/**
	* 练习模式为5时，保存答案并展示结果 finishExam
	*/
	final void finishExam()
	{
		// Does nothing unless the set is a downloaded package (source 5), so in other modes this
		// screen stays open.
		if(AppConfig.exerciseSource == 5)
		{
			// Answers are scored and stored before the result screen opens, because that screen
			// reads "is-correct" from every question. The broadcast asks another listening screen
			// to finish. Clearing canSubmit hides the submit button if the card is shown again.
			saveAnswers();
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			Intent inten_dismiss = new Intent();
			inten_dismiss.setAction("action.finish.specialactivity");
			sendBroadcast(inten_dismiss);
			this.startActivity(new Intent(this, CETResultActivity.class));
			AppConfig.canSubmit = false;
			finish();
			
		}
	}

	/**
	* 上传答题记录  uploadAnswers
	*/
	final void uploadAnswers()
	{
		// Kept in a field so that finishExam can dismiss it later.
		this.progressDialog = MyDialog.dialog(this,"loading......");
		String url = AppConfig.serverUrl + AppConfig.submitAnswerPath;
		HashMap<String, String> map = new HashMap<String, String>();
		String answerData = buildAnswerXml();
		map.put("answerRecordXML", answerData);
		map.put("userId", userId);
		map.put("examId", AppConfig.examId + "");
		map.put("examType", "2");
		map.put("app", "yes");
		DataUtils.postRequest(responseHandler, this, url, map, 5);
	}

	/**
	 * Builds, for example, <answers userId="u"><answer ID="1"
	 * index="1"><str><![CDATA[B]]></str></answer>…</answers>. ID and index are both the 1-based
	 * position, and a null answer is written as the text "null".
	 */
	private String buildAnswerXml()
	{
		Document doc = DocumentHelper.createDocument();
		Element rootElement = doc.addElement("answers");
		rootElement.addAttribute("userId", userId);

		for (int index = 0; index < AppConfig.questionList.size(); index++)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append(index + 1);
			Element subElement = rootElement.addElement("answer");
			subElement.addAttribute("ID", buffer.toString());
			subElement.addAttribute("index", buffer.toString());
			Element innerElement = subElement.addElement("str");
			innerElement.addCDATA("" + AppConfig.questionList.get(index).get("answer"));
		}
		String xml = doc.asXML();
		return xml;
	}
	/**
	 * For each question, stores the answer in "download_answer" under its item-id. A non-blank
	 * answer is compared with "result" and the outcome is stored as "1" or "0" both in the map's
	 * "is-correct" and in the preferences under item-id + "is-correct". A blank answer gets "0" in
	 * the map only. Every question needs an item-id, and every answered one a result, or toString
	 * throws.
	 */
	final void saveAnswers()
	{
		if (AppConfig.questionList != null)
		{
			boolean isCorrect;
			String answer;
			for (int i = 0; i < AppConfig.questionList.size(); i++)
			{
				// The cast requires answers to be stored as String values.
				answer = (String) AppConfig.questionList.get(i).get("answer");
				String itemId = AppConfig.questionList.get(i).get("item-id").toString();
				// 按题目id保存答案
				SharedPreferences preferences = getSharedPreferences("download_answer", Context.MODE_PRIVATE);
				// commit writes to disk synchronously once per question.
				preferences.edit().putString(itemId, answer).commit();
				if (answer != null && !answer.toString().trim().isEmpty())
				{
					// 判断是否正确
					String result = AppConfig.questionList.get(i).get("result").toString();
					// The comparison is exact and case-sensitive, so "a" against "A" is scored
					// wrong.
					isCorrect = answer.toString().equals(result);
					if (isCorrect)
						AppConfig.questionList.get(i).put("is-correct", "1");
					else
						AppConfig.questionList.get(i).put("is-correct", "0");
					preferences.edit().putString(itemId + "is-correct".toString(), isCorrect ? "1" : "0").commit();
				} else
				{
					AppConfig.questionList.get(i).put("is-correct", "0");
				}
			}
		}
	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.topbar_back_btn:
			finish();
			break;
		case R.id.topbar_submit_btn:
			// A null userId from onResume means no stored login, so an alert is shown instead of
			// submitting.
			if (userId == null)
			{
				MyDialog.showAlter(this);
			} else
			{
				submitAnswers();
			}
			break;

		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.addActivity(this);
		// Tells any listening player to stop before the card is shown.
		Intent inten_dismiss = new Intent();
		inten_dismiss.setAction("action.stop.mediaplayer");
		this.sendBroadcast(inten_dismiss);
		setContentView(R.layout.ds_activity_cetcard);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}

	@Override
	protected void onResume()
	{

		// Visibility is rechecked on every resume because finishExam can clear canSubmit.
		if (AppConfig.canSubmit)
		{
			submitButton.setVisibility(View.VISIBLE);
		} else
		{
			submitButton.setVisibility(View.GONE);
		}
		userId = userPrefs.getString("userId", null);
		// A fresh adapter on each resume rebuilds the grid from the current question state.
		gridView.setAdapter(new CardGridAdapter(this, this));
		super.onResume();
	}

}
