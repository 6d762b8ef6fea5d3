/*
 * Lets the user spend points on study coins at a fixed rate of 20 points per coin. The starting
 * balance comes from the launching Intent's "creditCnt" extra. The plus, minus and "all" buttons
 * change the chosen count and its cost, and the exchange button checks the count before posting it
 * to the server through ReadDataTask. On a success reply the user info is saved and a dialog is
 * shown. Confirming the dialog deducts the points locally and sets exchangeFlag, which tells
 * onDestroy to hand the new balance back to the caller with result code 100.
 */
package com.evneto.activity.vip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 积分兑换学币页面
 */

public class TaskExchangeActivity extends BaseActivity {

	Context mContext;
	private TextView mTvCredit;//积分数量
	private TextView mTvXueBiCnt;//学币数量
	private TextView mNeedPoint;//需要积分
	
	private Button mAllPoint;
	private Button mBtnDes;
	private Button mBtnAdd;
	private Button mBtnGift;
	
	/**
	 * Number of coins chosen; it starts at 1 and costs mXueBiCnt*20 points.
	 */
	private int mXueBiCnt = 1;
	/**
	 * Current point balance, taken from the Intent on start and lowered only after a confirmed
	 * exchange.
	 */
	private int mCreditCnt = 0;
	
	
	private ReadDataTask mReadDataTask;
	/**
	 * Set once a confirmed exchange has happened, so that onDestroy returns the updated balance.
	 */
	private Boolean exchangeFlag = false;
	
	private ImageButton left_image;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_exchange_activity);
		mContext = this;
		addActivity(this);
		
		Intent intent = getIntent();
		mCreditCnt = intent.getIntExtra("creditCnt", 0);
	
		onInitTopBar();
		onInitControl();
	}
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("兑换学币");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void onInitControl() {
		mTvCredit 		= (TextView) findViewById(R.id.mTvCredit);
		mTvXueBiCnt 	= (TextView) findViewById(R.id.mTvXueBiCnt);
		mNeedPoint 		= (TextView) findViewById(R.id.mNeedPoint);
		
		mAllPoint		= (Button) 	 findViewById(R.id.mAllPoint);
		mBtnDes 		= (Button) 	 findViewById(R.id.mBtnDes);
		mBtnAdd 		= (Button) 	 findViewById(R.id.mBtnAdd);
		mBtnGift		= (Button) 	 findViewById(R.id.mBtnGift);
		
		mTvCredit.setText(String.valueOf(mCreditCnt) + "积分");
		mTvXueBiCnt.setText(String.valueOf(mXueBiCnt));
		// The starting cost is 1*20, shown before any button is pressed.
		mNeedPoint.setText(String.valueOf(mXueBiCnt*20) + "积分");
		
		mAllPoint.setOnClickListener(onClick);
		mBtnDes.setOnClickListener(onClick);
		mBtnAdd.setOnClickListener(onClick);
		mBtnGift.setOnClickListener(onClick);
		
	}
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mAllPoint:
				// Integer division picks the most affordable coins, e.g. 95 points gives 4 coins
				// costing 80; below 20 points this gives 0, which the exchange button then
				// rejects.
				mXueBiCnt = mCreditCnt / 20;
				mTvXueBiCnt.setText(String.valueOf(mXueBiCnt));
				mNeedPoint.setText(String.valueOf(mXueBiCnt*20) + "积分");
				break;
			case R.id.mBtnDes:
				// The count never goes below 1 through this button; only the "all" button can set
				// it to 0.
				if(mXueBiCnt > 1){
					mXueBiCnt --;
					mTvXueBiCnt.setText(String.valueOf(mXueBiCnt));
					mNeedPoint.setText(String.valueOf(mXueBiCnt*20) + "积分");
					
				}else{
					Toast.makeText(TaskExchangeActivity.this, "兑换数量必须大于1", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.mBtnAdd:
				// The comparison is strict, so the count goes up only while the next count costs
				// less than the balance. With 60 points and 2 coins, (2+1)*20 is 60, which is not
				// below 60, so the toast is shown instead.
				if(((mXueBiCnt+1) * 20) < mCreditCnt){
					mXueBiCnt ++;
					mTvXueBiCnt.setText(String.valueOf(mXueBiCnt));
					mNeedPoint.setText(String.valueOf(mXueBiCnt*20) + "积分");
				}else{
					String str = "您的积分只够兑换" + String.valueOf(mXueBiCnt) + "学币";
					Toast.makeText(TaskExchangeActivity.this, str, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.mBtnGift:
				if(mXueBiCnt <= 0){
					Toast.makeText(TaskExchangeActivity.this, "兑换数量必须大于1", Toast.LENGTH_SHORT).show();
				}else if(mXueBiCnt*20 > mCreditCnt){
					String str = "您的积分不足以兑换" + String.valueOf(mXueBiCnt) + "学币";
					Toast.makeText(TaskExchangeActivity.this, str, Toast.LENGTH_SHORT).show();
				}else{
					onExchangeCurrency();
				}
				break;
			}
		}
	};
	/**
	 * Sends the user id and the coin count to the exchange endpoint; the answer comes back in
	 * exchangeCurrencyCallBack.
	 */
	private void onExchangeCurrency(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId",BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("number", String.valueOf(mXueBiCnt)));
		String url = BeiKaoConstants.LANURL + BeiKaoConstants.exchangeCurrency;
		
		exchangeCurrencyCallBack callback = new exchangeCurrencyCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), url, list, callback, true);
		mReadDataTask.onSetBackAllMessage(true);
		mReadDataTask.execute("");
	}
	
	private class exchangeCurrencyCallBack implements ReadDataTask.ReadDataCallBack{
		@Override
		public void setResult(String result) {
			// Cancels the finished task and drops the reference, so a later exchange starts from a
			// fresh task.
			if(mReadDataTask != null && !mReadDataTask.isCancelled()){
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// On these error results the method returns at once, with no message to the user.
			if(result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")){
				return;
			}
			try {
				JSONObject ret = new JSONObject(result);
				String flag = ret.getString("codeType");
				String str = ret.getString("errorMessage");
				// A codeType of "0" means success: the "results" payload is saved as user info,
				// and the server's errorMessage becomes the dialog text. Any other codeType shows
				// that message as a toast.
				if(flag.contentEquals("0")){//成功
					String back = ret.getString("results");
					DataUtils.onSaveUserInfo(TaskExchangeActivity.this, back, true);
					dialogCallBack dialogback = new dialogCallBack();
					MyDialog_TextView dialog = new MyDialog_TextView(TaskExchangeActivity.this,str,"确定",null,dialogback);
					dialog.show();
				}else{//失败
					Toast.makeText(TaskExchangeActivity.this, str, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}		
	/**
	 * Runs when the success dialog is confirmed; this is where the balance is actually reduced.
	 */
	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {
		@Override
		public void setResult(String result) {
			// Example: a balance of 100 with 3 coins leaves 100 - 60 = 40.
			mCreditCnt = mCreditCnt - mXueBiCnt*20;
			mTvCredit.setText(String.valueOf(mCreditCnt) + "积分");
			
			exchangeFlag = true;
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String credit = sp.getString("credit", "0");
			int creditCnt = Integer.valueOf(credit);
			sp.edit().putString("credit", String.valueOf(creditCnt)).commit();
			DataUtils.onSaveSystemShared(TaskExchangeActivity.this);
			// This result code 100 is sent without data; onDestroy sets the result again with the
			// "credit" extra when exchangeFlag is true.
			TaskExchangeActivity.this.setResult(100);//设置页面结果码
		}
	}
 	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if(exchangeFlag){
			Intent data=new Intent(TaskExchangeActivity.this, VipPayActivity.class);
			Bundle bundle = new Bundle();
            bundle.putString("credit", String.valueOf(mCreditCnt));
            data.putExtras(bundle);
			setResult(100, data);           //设置返回数据
		}
		super.onDestroy();
	}
	
	
}
