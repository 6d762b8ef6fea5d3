/*
 * Runs the message centre: onCreate starts an asynchronous query for the user's messages, then
 * wires the title bar (back and edit buttons) and the delete and cancel bar to listener classes
 * that receive this activity. The query sends JSON holding the user id, the user's creation date,
 * page 1 and a length of 1000, Base64-encoded as parameter "q"; MessageQueryCallback handles the
 * reply. Deletion passes through showDeleteConfirm, whose confirm listener can call
 * deleteMessages. The package-visible fields (messages, adapter, edit flags, checkedFlags,
 * selection) are the state shared with those classes.
 */
package com.evneto.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneto.adapter.MessageAdapter;
import com.evneto.util.AppConfig;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.util.SwipeListView;
import com.evneto.view.MyDialog_TextView;
import com.evneto.xinge.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageActivity extends BaseActivity {
	
	RelativeLayout			emptyLayout;
	SwipeListView			listView;
	Button					editButton;
	TextView				deleteButton;
	private TextView		cancelButton;
	Boolean					editMode = false, canEdit = true;
	List<Message> 			messages;
	MessageAdapter			messageAdapter;
	/**
	 * -1 means no message is selected; onCreate resets it.
	 */
	int						selectedPosition = -1;
	
	private TextView		titleView;
	private ImageButton		backButton;
	
	List<Boolean>			checkedFlags;
	
	/**
	 * All ids go in one "messageIds" string, sent as a plain form field together with the user id;
	 * MessageDeleteCallback receives the result.
	 */
	final void deleteMessages(String userId, String ids) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userId", userId));
		parameters.add(new BasicNameValuePair("messageIds", ids));
		MessageDeleteCallback loginCallBack = new MessageDeleteCallback(this);
		/* 请求接口 保存结果 */
		String url = AppConfig.baseUrl + "/message/deleteMessageUser";
		ReadDataTask networkTask = new ReadDataTask(this, url, parameters, loginCallBack, false);
		networkTask.execute("");
	}
	
	private void loadMessages() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		// crtDate is stored as epoch milliseconds in a string, with a fixed default when it is
		// missing. SimpleDateFormat.format accepts the Long as a Number and renders it in the
		// device time zone.
		String dateString = prefs.getString("crtDate", "1426473938000");
		Long crtDate = Long.parseLong(dateString);
		String dateInString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(crtDate);
		map.put("userId", AppConfig.userId);
		map.put("userCrtDate", dateInString);
		// Asking for page 1 with length 1000 fetches up to 1000 messages in a single request.
		map.put("length", "1000");
		map.put("pageNum", "1");
		String jsonString = GsonUtils.toJson(map);
		byte[] bytes = jsonString.getBytes();
		byte[] infoBytes = Base64.encode(bytes, Base64.DEFAULT);
		String infoInString = new String(infoBytes);

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("q", infoInString));
		/** 初始化请求接口 **/
		String url = AppConfig.baseUrl + "/message/queryMessageUser";
		MessageQueryCallback loginCallBack = new MessageQueryCallback(this);
		/* 请求接口 保存结果 */
		ReadDataTask networkTask = new ReadDataTask(this, url,
				parameters, loginCallBack, true);
		networkTask.execute("");
	}
	
	private void initTitleBar(){
		titleView = (TextView) findViewById(R.id.ui8);
		titleView.setText("消息中心");
		
		backButton = (ImageButton) findViewById(R.id.backImageButton);
		backButton.setBackgroundResource(0);
		backButton.setImageResource(R.drawable.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new MessageBackClickListener(this));
		
		editButton = (Button) findViewById(R.id.editButton);
		editButton.setBackgroundColor(0);
		editButton.setVisibility(View.VISIBLE);
		editButton.setText("编辑  ");
		editButton.setTextColor(getResources().getColor(R.color.white));
		editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP , 20);
		editButton.setOnClickListener(new MessageEditClickListener(this));
	}
	
	
	private void initDeleteViews(){
		emptyLayout = (RelativeLayout) findViewById(R.id.blank);
		deleteButton = (TextView) findViewById(R.id.deleteButton);
		cancelButton = (TextView) findViewById(R.id.cancelButton);
		deleteButton.setOnClickListener(new MessageDeleteClickListener(this));
		cancelButton.setOnClickListener(new MessageCancelClickListener(this));
	}

	
	/**
	 * MessageDeleteConfirmListener receives the activity so that its confirm action can work on
	 * this screen's state.
	 */
	final void showDeleteConfirm() {
		MessageDeleteConfirmListener listener = new MessageDeleteConfirmListener(this);
		MyDialog_TextView dialog = new MyDialog_TextView(this, "这些记录即将被删除，此操作不可撤销", "确定", "取消", listener);
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		addActivity(this);
		
		selectedPosition = -1;
		editMode = false;
		canEdit = true;
		
		// The query is started before initTitleBar and initDeleteViews look up their views.
		loadMessages();
		initTitleBar();
		initDeleteViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate.
		super.removeActivity(this);
		System.gc();
	}

	
}
