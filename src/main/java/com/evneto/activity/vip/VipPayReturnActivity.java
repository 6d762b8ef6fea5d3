/*
 * Shows the outcome of a VIP purchase from intent extras. The success flag picks the success or
 * failure layout and title. On success, the purchased month count and the user's days string fill
 * the result text. Clicks on the back button and the layout's own links either just close the
 * screen or open another screen and close this one.
 */
package com.evneto.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BMainActivity;

/**
 * 开通会员返回结果
 */
public class VipPayReturnActivity extends Activity implements View.OnClickListener {
	private boolean paySuccess = false;
	private String userDays;// 用户拥有的时间
	private int buyMonth;// 用户购买产品的月份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read before setContentView because the success flag decides which layout is
		// inflated; a missing flag counts as failure.
		Intent intent = getIntent();
		paySuccess = intent.getBooleanExtra("mPaySuccess", false);// 判断支付是否成功的标志
		userDays = intent.getStringExtra("UserDays");
		buyMonth = intent.getIntExtra("mBuyMonth", 0);
		if (paySuccess) {
			setContentView(R.layout.activity_open_vip_success);
		} else {
			setContentView(R.layout.activity_open_vip_failed);
		}
		initViews();

	}

	private void showPayResult() {
		if (paySuccess) {
			TextView tv_days = (TextView) findViewById(R.id.tv_days);
			TextView buyTimes = (TextView) findViewById(R.id.tv_vip_type);

			// Values outside 1 to 12, including the default 0 when the extra is absent, match no
			// case and leave the type text unchanged.
			switch (buyMonth) {
			case 1:
				buyTimes.setText("晨读英语VIP一个月");
				break;
			case 2:
				buyTimes.setText("晨读英语VIP二个月");
				break;
			case 3:
				buyTimes.setText("晨读英语VIP三个月");
				break;
			case 4:
				buyTimes.setText("晨读英语VIP四个月");
				break;
			case 5:
				buyTimes.setText("晨读英语VIP五个月");
				break;
			case 6:
				buyTimes.setText("晨读英语VIP六个月");
				break;
			case 7:
				buyTimes.setText("晨读英语VIP七个月");
				break;
			case 8:
				buyTimes.setText("晨读英语VIP八个月");
				break;
			case 9:
				buyTimes.setText("晨读英语VIP九个月");
				break;
			case 10:
				buyTimes.setText("晨读英语VIP十个月");
				break;
			case 11:
				buyTimes.setText("晨读英语VIP十一个月");
				break;
			case 12:
				buyTimes.setText("晨读英语VIP十二个月");
				break;
			}
			tv_days.setText(userDays);
		}

	}

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.name);

		ImageButton nextBtn = (ImageButton) findViewById(R.id.nextBtn);
		nextBtn.setVisibility(View.VISIBLE);
		nextBtn.setBackgroundResource(0);
		nextBtn.setImageResource(R.drawable.toast_sel_bg);
		if (paySuccess) {
			titleText.setText("开通会员成功");
		} else {
			titleText.setText("开通会员失败");
		}
		nextBtn.setOnClickListener(this);
		// Only views from the layout chosen in onCreate are looked up, so each branch wires the
		// links of its own layout.
		if (!paySuccess) {
			TextView reBuy = (TextView) findViewById(R.id.tv_rebuy);
			reBuy.setOnClickListener(this);
		} else {
			TextView buyRecord = (TextView) findViewById(R.id.tv_check_buy_record);
			buyRecord.setOnClickListener(this);

			TextView done = (TextView) findViewById(R.id.tv_done);
			done.setOnClickListener(this);
		}

		showPayResult();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.nextBtn:
			finish();
			break;

		case R.id.tv_rebuy:
			// Both navigation cases finish this screen after starting the next one, so going back
			// skips this result page.
			intent = new Intent(this, BMainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_check_buy_record:
			intent = new Intent(this, ConsumeRecordActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_done:
			finish();
			break;
		}
	}
}
