/*
 * Answer-card screen for an exam session: it shows the shared question list from
 * AppConfig.questions in a grid and lets a logged-in user hand in the paper. A submit tap counts
 * blank answers and asks for confirmation in a non-cancelable dialog when any remain. Otherwise it
 * either posts the answers as XML (request code 5) when the network is up, or grades them locally
 * through finishExam. Server replies go to KYCardHandler, and submitRecord issues a record request
 * with code 6. finishExam clears AppConfig.canSubmit, which onResume reads to hide the submit
 * button.
 */
package com.evneto.activity.ky;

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

import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.NetMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class KYCardActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private Button submitButton;
	private TextView titleText;
	private GridView answerGrid;

	ProgressDialog loadingDialog;
	private SharedPreferences prefs;
	String recordId;
	
	/**
	 * Handler given to DataUtils for both requests made here; it is built with this activity so
	 * its code can call back into it.
	 */
	Handler handler = new KYCardHandler(this);

	/**
	 * The dialog is not cancelable, so it closes only through the two listeners, each of which
	 * receives it; the text carries the count from checkAndSubmit, e.g. 3 blank questions give
	 * "您还有3题未作答".
	 */
	private void showUnfinishedDialog(int unFinished){
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(dialogView);
		TextView textContent = (TextView) dialogView.findViewById(R.id.text_content);
		TextView textOk = (TextView) dialogView.findViewById(R.id.text_ok);
		TextView textCancel = (TextView) dialogView.findViewById(R.id.text_cancel);
		dialog.setCancelable(false);
		dialog.show();
		textContent.setText("您还有" + unFinished + "题未作答,确认交卷？");
		textOk.setOnClickListener(new ConfirmSubmitListener(this, textOk, dialog));
		textCancel.setOnClickListener(new CancelSubmitListener(this, textCancel, dialog));
	}

	
	/**
	 * Package-private, so code outside this class can call it; checkPayed is read from the
	 * userInfo preferences and is sent as "false" when it was never stored.
	 */
	void submitRecord(String submitId){
		String url = AppConfig.serverUrl + AppConfig.recordPath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("recordId", submitId));
		params.add(new BasicNameValuePair("app", "yes"));
		params.add(new BasicNameValuePair("checkPayed", prefs.getBoolean("checkPayed", false)+""));
		DataUtils.getRequest(handler, this, url, params, 6);
	}
	
	
	private void initViews() {
		
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		backButton = (ImageView) findViewById(R.id.btn_left);
		backButton.setBackgroundResource(R.drawable.btn_back_bg);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(R.string.special_title_answercard);
		answerGrid = (GridView) findViewById(R.id.grid_answer);
		submitButton = (Button) findViewById(R.id.bt_submit);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * An answer counts as blank only when it is missing or its string form is exactly empty, so a
	 * whitespace-only answer passes here even though saveAnswers treats it as unanswered. Example:
	 * 20 questions with 2 blank open the dialog with 2; with none blank, the network state chooses
	 * between server submission and local grading.
	 */
	private void checkAndSubmit(){
		int unFinished = 0;
		for (Map<String, Object> map : AppConfig.questions) {
			if ((map.get("answer") == null || map.get("answer").toString().equals(""))) {
				unFinished ++;
			}
		}
		
		if (unFinished > 0) {//未完成，弹出确认框
			showUnfinishedDialog(unFinished);
		} else {//已完成
			if (NetMethod.isNetworkConnected(this)) {//有网络
				submitExam();
			} else {//无网
				finishExam();
			}
		}
	}
	
	/**
	 * loadingDialog is assigned before the login check, and finishExam dismisses it if it is still
	 * showing; a userId of "-1" gets the login alert and no request.
	 */
	final void submitExam() {
		loadingDialog = MyDialog.dialog(this, "loading......");
		if (!AppConfig.userId.equals("-1")) {//已登录
			showLoading("");
			String url = AppConfig.serverUrl + AppConfig.submitPath;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("answerRecordXML", buildAnswerXml());
			params.put("userId", AppConfig.userId);
			params.put("examId", String.valueOf(AppConfig.examId));
			params.put("examType", "2");
			params.put("app", "yes");
			
			DataUtils.postRequest(handler, this, url, params, 5);
		}else{//未登录
			MyDialog.showAlter(this);
		}
	}

	/**
	 * Numbers the answers from 1 in list order, writing the same number to ID and index, and wraps
	 * each answer in CDATA so characters such as < or & need no escaping. A null answer becomes an
	 * empty str. Example: answers "A" and null give an entry with ID="1" holding A, then an entry
	 * with ID="2" that is empty.
	 */
	private String buildAnswerXml() {
		Document document = DocumentHelper.createDocument();
		Element rootElement = document.addElement("answers");
		rootElement.addAttribute("userId", AppConfig.userId);
		for (int i = 0; i < AppConfig.questions.size(); i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(i + 1);
			Element answerElement = rootElement.addElement("answer");
			answerElement.addAttribute("ID", sb.toString());
			answerElement.addAttribute("index", sb.toString());
			Element answerEle = answerElement.addElement("str");
			answerEle.addCDATA(""
					+ ObjectUtils.defaultIfNull(((Map<String, Object>) AppConfig.questions.get(i)).get("answer"), ""));
		}
		return document.asXML();
	}


	final void finishExam() {
		// Only a downloaded package (source 5) is graded here; otherwise the screen and the loading
		// dialog stay as they are.
		if (AppConfig.sourceType == 5) {
			// Grading must happen before KYResultActivity starts, because that screen reads the
			// is-correct flag of every question.
			saveAnswers();
			
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Intent intent = new Intent();
			// Announces the end of the exam to any receiver registered for this action before the
			// result screen opens.
			intent.setAction("action.finish.kyexerciseactivity");
			sendBroadcast(intent);
			startActivity(new Intent(this, KYResultActivity.class));
			// Cleared so that onResume hides the submit button if this screen comes back.
			AppConfig.canSubmit = false;
			finish();
		}
		
	}
	
	/**
	 * For each question it stores the raw answer under its item-id in the download_answer
	 * preferences, then sets is-correct to "1" only on an exact, case-sensitive match with result.
	 * Example: "B" against "B" gives "1", and "b" gives "0". A blank answer gets "0" in the map,
	 * but no itemId+"is-correct" entry is written. Every question must hold item-id, and result
	 * whenever it has an answer, or toString throws a NullPointerException.
	 */
	final void saveAnswers() {
		if (AppConfig.questions != null) {
			//保存答案
			for (int i = 0; i < AppConfig.questions.size(); i++) {
				String answer = (String) AppConfig.questions.get(i).get("answer");
				String itemId = AppConfig.questions.get(i).get("item-id").toString();
				
				SharedPreferences sharedPreferences = getSharedPreferences("download_answer",
						Context.MODE_PRIVATE);
				sharedPreferences.edit().putString(itemId, answer).commit();
				if (answer == null || answer.toString().trim().isEmpty()) {
					AppConfig.questions.get(i).put("is-correct", "0");
					continue;
				}
				String result = AppConfig.questions.get(i).get("result").toString();
				if (answer.toString().equals(result)) {
					AppConfig.questions.get(i).put("is-correct", "1");
					sharedPreferences.edit().putString(itemId + "is-correct".toString(), "1").commit();
				} else {
					AppConfig.questions.get(i).put("is-correct", "0");
					sharedPreferences.edit().putString(itemId + "is-correct".toString(), "0").commit();
				}
			}
		}
		
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.bt_submit:
			// Login is checked here because checkAndSubmit can go straight to local grading, and
			// that path does not check it.
			if (AppConfig.userId.equals("-1")) {//未登录
				MyDialog.showAlter(this);
			} else {//已登录
				checkAndSubmit();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.activity_answercard);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System.gc();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	@Override
	protected void onResume() {
		
		if (AppConfig.canSubmit) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		}
		// A new adapter is set on every resume, so the grid is rebuilt from the current question
		// state each time the screen returns.
		answerGrid.setAdapter(new AnswerGridAdapter(this, this));
		super.onResume();
	}
}
