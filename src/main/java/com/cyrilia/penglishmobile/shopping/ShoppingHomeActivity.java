/*
 * Shows how long the account stays usable, read from AppConfig.validDays and tryDays when the
 * screen is created, and opens PayHomeActivity for a purchase. When that screen returns result
 * code 1027 with data, the status line is replaced by the returned validity and amount paid; other
 * results leave it unchanged. Every click other than the buy button closes the screen.
 */
package com.cyrilia.penglishmobile.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.pay.PayHomeActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

/**
 * 购买服务 of the main menu: the user's days of use and the monthly service, bought on the
 * purchase screen (pay/PayHomeActivity), which answers a purchase with result 1027 (UserDays, the
 * new validity, and PayMoney).
 */
public class ShoppingHomeActivity extends BaseActivity implements View.OnClickListener {

	private TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_home);
		MyApplication.getInstance().addActivity(this);
		statusText = (TextView) findViewById(R.id.shopping_status);
		int days = AppConfig.validDays;
		// Zero or negative days show the expired message. For example, validDays 5 with tryDays 2
		// shows "试用还剩5天", and with tryDays 0 it shows "使用时间还剩5天".
		if (days <= 0) {
			statusText.setText("使用时间已到期，请购买包月服务");
		} else {
			statusText.setText((AppConfig.tryDays > 0 ? "试用还剩" : "使用时间还剩") + days + "天");
		}
		findViewById(R.id.shopping_back).setOnClickListener(this);
		findViewById(R.id.shopping_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shopping_buy) {
			// 1027 is passed as the request code, but onActivityResult checks only the result
			// code.
			startActivityForResult(new Intent(this, PayHomeActivity.class), 1027);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and a non-null intent are required before the extras are read.
		if (resultCode == 1027 && data != null) {
			statusText.setText("有效期：" + data.getStringExtra("UserDays") + "，已支付" + data.getStringExtra("PayMoney") + "元");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
