/*
 * Shows one message passed in as the Parcelable extra "messageContent". onCreate reads the
 * message, sets up the title bar with a back button, then fills the type, time and content views.
 * The type and content treat null or the literal text "null" as empty. The time is formatted as
 * yyyy/MM/dd HH:mm:ss, and the content is rendered as HTML in a TextView that scrolls by itself.
 */
package com.evneto.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evneto.xinge.Message;

import java.text.SimpleDateFormat;

public class MyMessageDetailActivity extends BaseActivity {
	
	private TextView		timeView, typeView, contentView;
	private Message			message;
	
	private TextView		titleView;
	private ImageButton		backButton;

	private void initTitleBar(){
		titleView = (TextView) findViewById(R.id.ui8);
		titleView.setText("消息中心");
		
		backButton = (ImageButton) findViewById(R.id.backImageButton);
		backButton.setBackgroundResource(0);
		backButton.setImageResource(R.drawable.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new MessageDetailBackClickListener(this));
		
	}
	
	private void showMessage(){
		typeView = (TextView) findViewById(R.id.typeView);
		timeView = (TextView) findViewById(R.id.timeView);
		contentView = (TextView) findViewById(R.id.contentView);
		// Lets long content scroll inside the TextView without a surrounding ScrollView.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		String messageType = message.getMessageType();
		messageType = messageType == null || messageType.equals("null") ? "" : messageType;
		typeView.setText(messageType);
		String messageTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(message
				.getCrtTime());
		messageTime = messageTime == null || messageTime.equals("null") ? "" : messageTime;
		timeView.setText(messageTime);
		String content = message.getContent();
		content = content == null || content.equals("null") ? "" : content;
		// Html.fromHtml interprets tags, so "<b>x</b>" shows a bold x instead of the raw markup.
		contentView.setText(Html.fromHtml(content));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_detail);
		addActivity(this);
		
		// showMessage dereferences this message, so the extra must be present when the activity
		// starts.
		message = (Message) getIntent().getParcelableExtra("messageContent");
		
		initTitleBar();
		showMessage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.removeActivity(this);
		System .gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
