/*
 * Screen for sharing to Renren through ShareSDK. onCreate fills the title bar from the NAME extra,
 * presets the edit text, initializes ShareSDK, looks up the Renren platform, and wires the back
 * and send buttons to listener objects that are given this activity. As the
 * PlatformActionListener, it turns each share outcome into a message code on its handler (0 for
 * cancel, 1 for complete, 2 for error) and leaves the reaction to ShareResultHandler.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.cyrilia.penglishmobile.R;
import com.evneto.activity.BaseActivity;

import java.util.HashMap;

public class RenrenShareActivity extends BaseActivity implements PlatformActionListener {

	private ImageButton backButton;
	private ImageButton shareButton;
	private TextView nameText;
	EditText titleEdit;
	private ImageView logoView;

	/**
	 * Built with this activity, it receives the outcome codes posted by the three callbacks.
	 */
	private Handler handler = new ShareResultHandler(this);
	Context context;
	Platform platform;
	
	
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_tencentweibo_dialog);
		

		Intent intent = getIntent();
		String hintString = intent.getStringExtra("NAME");

		context = this;
		titleEdit = (EditText) findViewById(R.id.title_edit);
		logoView = (ImageView) findViewById(R.id.logo_text);
		titleEdit.setText("英语备考-英语智能学习平台");
		backButton = (ImageButton) findViewById(R.id.back_button);
		shareButton = (ImageButton) findViewById(R.id.common_title_right_button);
		nameText = (TextView) findViewById(R.id.common_title_name_text);
		nameText.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setImageResource(R.drawable.share_send_button_selector);
		// initSDK runs before getPlatform, so the Renren lookup uses an initialized SDK.
		ShareSDK.initSDK(this);
		platform = ShareSDK.getPlatform(context, Renren.NAME);
		// A missing NAME extra becomes an empty title instead of null.
		if (null == hintString) {
			hintString = "";
		}

		nameText.setText("" + hintString);

		backButton.setOnClickListener(new BackClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		handler.sendMessage(msg);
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
