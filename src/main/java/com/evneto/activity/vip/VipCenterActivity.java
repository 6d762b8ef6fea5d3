/*
 * Shows the member center: the user's name, avatar, VIP badge, membership expiry text and four
 * purchase buttons. onCreate first sends a query for the user's VIP record. CheckCbk then stores
 * the reply in the "userInfo" preferences and updates the expiry text. onInitControl reads those
 * same preferences to draw the screen. A purchase button opens VipPayActivity for a result, and a
 * reply with RESPONSECODE replaces the expiry text with the returned "UserDays" value.
 */
package com.evneto.activity.vip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.QueryBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.util.TimeMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VipCenterActivity extends BaseActivity {

	/**
	 * Request code for VipPayActivity; onActivityResult acts only on this code together with
	 * RESPONSECODE.
	 */
	private final int REQUESTCODE=1516;
	private final int RESPONSECODE=1515;
	
	
	private ReadDataTask mReadDataTask = null;
	
	private TextView mTvUserName;
	private ImageView mIvUserIcon;
	private TextView mUseTime;
		
	private ImageButton left_image;
	private TextView title;
	private TextView mBtnPay1;
	private TextView mBtnPay2;
	private TextView mBtnPay3;
	private TextView mBtnPay4;
	View vip_cter_icon;
	
	private Button mBtnVipDetail;//vip权利详情
	
	/**
	 * Preferences file "userInfo", shared with onInitControl and written by CheckCbk.
	 */
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_center_activity);
		addActivity(this);
		sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		
		// The query starts before the views are looked up. CheckCbk writes to mUseTime, which
		// onInitControl assigns later in onCreate.
		queryUserValidays();
		
		onInitTopBar();
		onInitControl();
	}

	
	/**
	 * Builds a QueryBean with the user id, fixed filter strings, page 1 and length 200. It is
	 * serialized to JSON with GsonUtils and then Base64-encoded with DEFAULT flags, which add line
	 * breaks. The result is sent as parameter "q" to the VIP time endpoint.
	 */
	private void queryUserValidays() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		QueryBean query = new QueryBean();
		query.setStr0(BeiKaoConstants.mUserId);//user_id
		query.setStr2("1");
		query.setStr3("1,6");
		query.setPageNum(1);
		query.setLength(200);
		String json=GsonUtils.toJson(query);
		String data = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
		list.add(new BasicNameValuePair("q",data));
		String url = BeiKaoConstants.LANURL + BeiKaoConstants.checkUserVipTime;
		CheckCbk jsonCallback = new CheckCbk();
		mReadDataTask = new ReadDataTask(VipCenterActivity.this, url, list, jsonCallback, true);
		mReadDataTask.execute("");
	}

	
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("会员中心");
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
	
	TextView detailTv;
	private void onInitControl() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String image 	  = sp.getString("image", null);
		String userName   = sp.getString("userName",BeiKaoConstants.mUserName);
		String userId	  = sp.getString("userId",BeiKaoConstants.mUserId);
		Boolean refresh   = sp.getBoolean("RefreshIcon", false);
		
		//头像及用户名控制
		mIvUserIcon = (ImageView) findViewById(R.id.mIvUserIcon);
		mTvUserName = (TextView) findViewById(R.id.mTvUserName);
		mTvUserName.setText(userName);
		DataUtils.onShowUserIcon(mIvUserIcon, image, userId, refresh, this);
		//=========会员图标===========
		vip_cter_icon=findViewById(R.id.vip_cter_icon);
		String validDays = sp.getString("validDays", "0");
		boolean isVip = sp.getBoolean("isVIP", false);
		// Integer.valueOf is outside the try below, so a non-numeric "validDays" value would throw
		// here. The badge shows only when more than zero days remain.
		if(Integer.valueOf(validDays) > 0){
			vip_cter_icon.setVisibility(View.VISIBLE);
		}else{
			vip_cter_icon.setVisibility(View.INVISIBLE);
		}
		
		//会员到期时间
		mUseTime = (TextView) findViewById(R.id.mUseTime);
		try{
			// VIP users with "validDays" of "0" get the expired label; otherwise
			// DataUtils.onGetUserLeftDays formats the remaining days. Any exception leaves the
			// text as the layout defines it.
			if(isVip){
				validDays = sp.getString("validDays", "0");
				if(validDays.equals("0")){
					mUseTime.setText("VIP会员到期时间："+"过期会员");
				}else{
					String time = DataUtils.onGetUserLeftDays(this, 0, Integer.valueOf(validDays));
					mUseTime.setText("VIP会员到期时间："+time);
				}
				
			}else{
				mUseTime.setText("会员状态：普通用户");
			}
		}catch(Exception e){
			
		}
		
		mBtnPay1 = (TextView) findViewById(R.id.mBtnPay1);
		mBtnPay2 = (TextView) findViewById(R.id.mBtnPay2);
		mBtnPay3 = (TextView) findViewById(R.id.mBtnPay3);
		mBtnPay4 = (TextView) findViewById(R.id.mBtnPay4);
		//会员特权说明
		detailTv= (TextView) findViewById(R.id.vip_cter_textcolor);
		
		String dtstr="海量历年真题卷，智能推荐模拟考试卷，无限量无次数使用。<font color='#19ba52' size=small>（网页版专享）</font>";
        // Html.fromHtml turns the font tag into a colored span inside the TextView.
        detailTv.setText(Html.fromHtml(dtstr));
		
		mBtnPay1.setOnClickListener(onClick);
		mBtnPay2.setOnClickListener(onClick);
		mBtnPay3.setOnClickListener(onClick);
		mBtnPay4.setOnClickListener(onClick);
		//vip特权详情
		mBtnVipDetail=(Button)findViewById(R.id.mBtnVipDetail);
		mBtnVipDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入特权详情页
				Intent in=new Intent(VipCenterActivity.this, VIPDetailActivity.class);
				startActivity(in);
				
			}
		});
	}

	/**
	 * Maps each purchase button to its name and price string resources and a month count: 1, 3, 6
	 * or 12.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = ""; 
			String money = "";
			int month = 0;
			switch (v.getId()) {
			case R.id.mBtnPay1:
				name = getResources().getString(R.string.vip_VIP1);
				money= getResources().getString(R.string.vip_price1);
				month = 1;
				break;
			case R.id.mBtnPay2:
				name = getResources().getString(R.string.vip_VIP2);
				money= getResources().getString(R.string.vip_price2);
				month = 3;
				break;
			case R.id.mBtnPay3:
				name = getResources().getString(R.string.vip_VIP3);
				money= getResources().getString(R.string.vip_price3);
				month = 6;
				break;
			case R.id.mBtnPay4:
				name = getResources().getString(R.string.vip_VIP4);
				money= getResources().getString(R.string.vip_price4);
				month = 12;
				break;
			}
			// The user id "100000" gets a login prompt instead of the payment screen.
			if(BeiKaoConstants.mUserId.equals("100000")){
				Toast.makeText(VipCenterActivity.this, "请登录", Toast.LENGTH_SHORT).show();
			}else{
				Intent in = new Intent(VipCenterActivity.this ,VipPayActivity.class);
				in.putExtra("buyName", name);
				in.putExtra("buyMoney", money);
				in.putExtra("buyMonth", month);
				startActivityForResult(in, REQUESTCODE);
			}
		}
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    Bundle bundle=null;
	    // All three conditions are needed, so other requests, other result codes or a missing
	    // Intent leave the text unchanged.
	    if(requestCode==REQUESTCODE&&resultCode==RESPONSECODE&&data!=null)
	    {
	        bundle=data.getExtras(); //data为VipPayActivity回传的Intent
	        if(bundle!=null)
	        {
	            String LeftDays=bundle.getString("UserDays");
	            mUseTime.setText("VIP会员到期时间："+LeftDays);
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Takes the first record of "results". Its "END_DATA" string is read as epoch milliseconds,
	 * and TimeMethod.getGapCount gives the day gap from now to that date. The record's trial flag,
	 * its date formatted as yyyy.MM.dd, the raw milliseconds and the day count are all stored.
	 */
	private class CheckCbk implements ReadDataTask.ReadDataCallBack{
		@Override
		public void setResult(String result) {
			if(mReadDataTask != null && !mReadDataTask.isCancelled()){
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray jarry=obj.getJSONArray("results");
				if(jarry != null && jarry.length() > 0){
					JSONObject obj2=jarry.getJSONObject(0);
					String istry=obj2.getString("IS_TRY");
					long endDate=Long.valueOf(obj2.getString("END_DATA"));
					long nowDate=System.currentTimeMillis();
					int LeftDays=TimeMethod.getGapCount(new Date(nowDate), new Date(endDate));
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
					String endDateStr =format.format(new Date(endDate));
					
					sp.edit().putString("isTry", istry)
							.putString("vipEndDate", endDateStr)
							.putString("endDate", endDate+"")
							.putString("validDays", LeftDays+"").commit();
					
					
					// A day count of 0 still marks the user as VIP. The display code below then
					// shows the expired label, because "validDays" is "0".
					if(LeftDays>=0){
						sp.edit().putBoolean("isVIP", true)
								.putBoolean("checkPayed", true).commit();
					}else{
						sp.edit().putBoolean("isVIP", false)
								.putBoolean("checkPayed", false).commit();
					}
				}else{
					// An empty results array clears the VIP flags but leaves the stored
					// "validDays" and date values as they were.
					sp.edit().putBoolean("isVIP", false)
							.putBoolean("checkPayed", false).commit();
				}
				// The expiry text is rebuilt from preferences, so it follows the same rules as
				// onInitControl.
				boolean vipFlag = sp.getBoolean("isVIP", false);
				try{
					if(vipFlag){
						String validDays = sp.getString("validDays", "0");
						if(validDays.equals("0")){
							mUseTime.setText("VIP会员到期时间："+"过期会员");
						}else{
							String time = DataUtils.onGetUserLeftDays(VipCenterActivity.this, 0, Integer.valueOf(validDays));
							mUseTime.setText("VIP会员到期时间："+time);
						}
					}else{
						mUseTime.setText("会员状态：普通用户");
					}
				}catch(Exception e){
					
				}
			} catch (Exception e) {
				// A parse failure resets the stored VIP values: "validDays" becomes "0" and
				// "isTry" becomes "null". It returns without updating the on-screen text.
				sp.edit().putBoolean("isVIP",false)
						.putString("isTry", "null")
						.putString("startDate", "")
						.putString("endDate", "")
						.putString("validDays", "0").commit();
				return;
			}
		}
	}
	
}
