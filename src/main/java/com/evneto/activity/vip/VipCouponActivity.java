/*
 * Shows the user's cash coupons fetched from the server and lets them either tap one or type a
 * code, then checks the chosen code with the server and hands the result back to the calling
 * screen. onCreate reads the incoming extras, builds the views and starts getCashCoupon, whose
 * CouponCbk passes the JSON to parseData to fill unusedData for CCAdapter. Tapping a row sets
 * selectedPosition, and getView copies that row's card number into selectedCardId when it redraws
 * the row. The button sends the typed text, or else selectedCardId, to onQueryActCodeTask, and
 * Callback finishes with the card data only when its status is "1".
 */
package com.evneto.activity.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Card;
import com.evneto.bean.CouponBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.KeyBoardManager;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.util.TimeMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VipCouponActivity extends BaseActivity {
	// collect views
	private ImageButton mTopBack = null;
	private TextView mTopTitle = null;
	private EditText edtInputCp = null;
	private TextView useCpBt = null;

	/**
	 * Coupon code handed in by the caller; a non-empty value is prefilled into the input and
	 * switches the button label to the cancel text.
	 */
	private String mCouponId = null;
	private ReadDataTask mReadDataTask = null;
    /**
     * Index of the highlighted list row, -1 meaning none; CCAdapter compares each drawn position
     * against it.
     */
    int selectedPosition =-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_coupon_activity);
		addActivity(this);
		mContext = this;
		this.mCouponId = getIntent().getStringExtra("couponId");
	    // Mode values used by this class: 1 means a list row was tapped, 2 means a typed code, and
	    // -1 makes the button cancel instead of query.
	    this.selectedMode = getIntent().getIntExtra("seletedMode", 2);//已选通过优惠码还是现金券  默认选中优惠卷
	    this.selectedPosition = getIntent().getIntExtra("selectedPos", -1);
		// A missing extra, the literal text "null" and an empty string all become "", so later
		// checks only need TextUtils.isEmpty.
		if (mCouponId == null || mCouponId.equals("null") || mCouponId.equals("")) {
			mCouponId = "";
		}
		
		// onInitControl must run before getCashCoupon, because the callback writes to
		// cc_use_notice and mAdapter, which are created there.
		onInitControl();
		onInitTopBar();
		getCashCoupon();
	}

	@Override
	public void finish() {
		// Every exit returns result code 1029; data stays null unless the cancel path or a valid
		// card created it, so the back arrow returns 1029 without extras.
		setResult(1029, data);
		super.finish();
	}

	/**
	 * initTopBar
	 */
	private void onInitTopBar() {
		mTopBack = (ImageButton) findViewById(R.id.left_image);
		mTopBack.setBackgroundResource(0);
		mTopBack.setImageResource(R.drawable.back_selector);
		mTopBack.setVisibility(View.VISIBLE);
		mTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTopTitle = (TextView) this.findViewById(R.id.title);
		mTopTitle.setText("使用现金券");
	}

	/**
	 * 初始化输入框、现金券列表和按钮
	 */
	private void onInitControl() {
		edtInputCp = (EditText) findViewById(R.id.mTvPay0);
		useCpBt = (TextView) findViewById(R.id.vippay_usecp_bt);
		// Only prefill the typed code when no list row was chosen, so a returned list selection is
		// not also shown as typed text.
		if(selectedPosition==-1)
		  edtInputCp.setText(this.mCouponId);
		ccouponLyout = (LinearLayout) findViewById(R.id.cc_use_lyout);
		ccListView = (ListView) findViewById(R.id.cc_use_listview);
		cc_use_notice = (TextView)findViewById(R.id.cc_use_notice);
		mAdapter = new CCAdapter();
		ccListView.setAdapter(mAdapter);
		ccListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the text here also fires onTextChanged, which resets the button label
				// to the confirm text.
				selectedMode = 1;// 已选择现金券，不选优惠码
				selectedPosition = position;
				edtInputCp.setText("");
				edtInputCp.setHint("请输入现金券");
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
		});

		// This only changes the label; the click handler decides between cancel and query by
		// selectedMode alone.
		if (!TextUtils.isEmpty(mCouponId)||selectedMode==-1) {
			useCpBt.setText("取消使用现金券");
		}

		
		edtInputCp.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("jj", "onTextChanged");
				String input = s.toString();
				// Caps input at 15 characters; the setText call re-enters this watcher once with
				// the cut text, e.g. a 16-character paste keeps its first 15.
				if (input.length() > 15) {
					Log.d("jkj", "jlks");
					edtInputCp.setText(input.substring(
							0, 15));
				}
				String  edtstr = edtInputCp.getText().toString()
						.trim(); // 获取SN码
				if(TextUtils.isEmpty(edtstr)){
					useCpBt.setText("确定使用现金券");
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d("jj", "beforeTextChanged");

			}

			public void afterTextChanged(Editable s) {
				Log.d("jj", "afterTextChanged");
			}
		});

		// 点击输入框清空已选的现金券编号
		edtInputCp.setOnClickListener(new View.OnClickListener() {
			// Tapping the input drops any list choice: selectedCardId is cleared and mode becomes
			// 2 in both branches, and the adapter is refreshed only when a row was highlighted.
			public void onClick(View v) {
				useCpBt.setText("确定使用现金券");
					selectedCardId=null;
				
				if(selectedPosition!=-1){
					selectedPosition=-1;
					if(mAdapter!=null)
					mAdapter.notifyDataSetChanged();
					KeyBoardManager.onOpenKeyBoard(edtInputCp);
					selectedMode = 2;// 已选择优惠码，不选现金券
				}else{
					selectedMode = 2;// 已选择优惠码，不选现金券
					KeyBoardManager.onOpenKeyBoard(edtInputCp);
				}
			}
		});

		useCpBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Cancel returns null coupon and token with mode and position -1, so the caller
                // can drop any applied coupon.
                if(selectedMode==-1){//取消使用现金券，直接跳转到支付的界面
                	KeyBoardManager.onHideKeyBoard(edtInputCp);
    				// 跳转到支付界面
    				if (data == null)
    					data = new Intent(VipCouponActivity.this, VipPayActivity.class);

    				if (bundle == null)
    					bundle = new Bundle();
    				bundle.putString("couponStr", null);
    				bundle.putString("tokenStr", null);
    				bundle.putInt("selectedMode",-1);
    				bundle.putInt("selectedPos",-1);
    				
    				data.putExtras(bundle);
    				finish();
                	
                }else{
				// Typed text wins over a list choice: if both are present, only the typed code is
				// queried.
				String card = edtInputCp.getText().toString()
						.trim(); // 获取SN码
				if (!TextUtils.isEmpty(card)){
					onQueryActCodeTask(card);
				}else if(!TextUtils.isEmpty(selectedCardId)){
					onQueryActCodeTask(selectedCardId);
				}
				else
					Toast.makeText(VipCouponActivity.this, "请选择或输入现金券",
							Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
	
	// 离开界面时隐藏键盘
	@Override
	protected void onPause() {
		KeyBoardManager.onHideKeyBoard(edtInputCp);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	// 根据优惠码获取相关信息
	private void onQueryActCodeTask(String card) {
	    // The progress dialog opened here is dismissed in Callback.setResult.
	    dialog = MyDialog.dialog(mContext, "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("cardNo", card)); // SN Value
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.queryActCode;
		Callback callback = new Callback();
		// mReadDataTask is shared by both requests; starting one replaces the reference to the
		// other.
		mReadDataTask = new ReadDataTask(this.getBaseContext(), path, list,
				callback, true);
		mReadDataTask.execute("");
	}

	public class Callback implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {

			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			// Releases the finished task and clears the shared reference before the result is
			// handled.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result != null) {
				// These marker strings from ReadDataTask mean the request failed, so the code is
				// reported as unusable.
				if (result.equals("netError") ||result.contentEquals("errorSystem") || result.contentEquals("errorException")) {
					Toast.makeText(VipCouponActivity.this, "此现金券不可用",
							Toast.LENGTH_SHORT).show();
				} else {
					//resulr 就是card对象
					KeyBoardManager.onHideKeyBoard(edtInputCp);
					// Status "3" means expired, "2" used and "1" usable; any other status shows
					// nothing, and a null parse result is reported as used.
					Card card = GsonUtils.fromJson(result, Card.class);
					if(card!=null){
						String flag = card.getStatus();
						if(flag.contentEquals("3")){
							Toast.makeText(VipCouponActivity.this, "此现金券券已过期",
									Toast.LENGTH_SHORT).show();
						}else if(flag.contentEquals("2")){
							Toast.makeText(VipCouponActivity.this, "此现金券已被使用",
									Toast.LENGTH_SHORT).show();
						}else if(flag.contentEquals("1")){
							KeyBoardManager.onHideKeyBoard(edtInputCp);
							// 跳转到支付界面
							if (data == null)
								data = new Intent(VipCouponActivity.this, VipPayActivity.class);

							if (bundle == null)
								bundle = new Bundle();
							// Mode and position go back with the card so the caller can reopen
							// this screen with the same row highlighted, since onCreate reads
							// "selectedPos".
							tmpCardid = card.getCardId().toString();
							tmpCardToken = card.getToken().toString();
							bundle.putString("couponStr", tmpCardid);
							bundle.putString("tokenStr", tmpCardToken);
		    				bundle.putInt("selectedMode",selectedMode);
		    				bundle.putInt("selectedPos",selectedPosition);
		    				bundle.putString("couponId", card.getCardNo());
		    			
							data.putExtras(bundle);
							finish();
						}
					}else{
						Toast.makeText(VipCouponActivity.this, "此现金券已被使用",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(VipCouponActivity.this, "此现金券不可用",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Starts at 0 but onCreate always overwrites it from the intent, defaulting to 2.
	 */
	private int selectedMode = 0;//选择优惠码或现金券的标志

	Bundle bundle;
	Intent data;
	Context mContext;

	String tmpCardid;
	String tmpCardToken;

    /**
     * Stays null until a usable coupon is parsed; CCAdapter treats null as an empty list.
     */
    List<CouponBean> unusedData;
	LinearLayout ccouponLyout;
	ListView ccListView;
	private TextView cc_use_notice;
	ProgressDialog dialog;
	CCAdapter mAdapter;
	/**
	 * Keeps only entries of "results" whose suitGroup is "null" or "1" and whose status is "1".
	 * For example five results with four matching give a list of four, which is over three, so the
	 * list box is resized to half the screen below the top bar. An empty array changes nothing,
	 * and any parse exception shows the no-coupon notice. Entries are appended, never cleared.
	 */
	public void parseData(String jsonstr){
		try{
		JSONObject json = new JSONObject(jsonstr);
		JSONArray arry = json.getJSONArray("results");
		if(arry!=null&&arry.length()>0){
			Type type = new TypeToken<CouponBean>(){}.getType(); 
			CouponBean tmp;
			  for(int i=0;i<arry.length();i++){
				  tmp = DataUtils.getGson().fromJson(arry.getString(i), type);
				  String suitgroup = tmp.getSuitGroup();
				  String status = tmp.getStatus();//1未使用
				  if((suitgroup.equals("null")||suitgroup.equals("1"))&&status.equals("1")){
					  if(unusedData == null){
						  unusedData = new ArrayList<CouponBean>();
					  }
					  unusedData.add(tmp);
				  }
			  }
			  if(unusedData == null || unusedData.size() == 0){
				 if(cc_use_notice!=null)
					 cc_use_notice.setText("您的账户无可用现金券");
			  }else{
					  if(unusedData.size()>3){
						  RelativeLayout.LayoutParams rp = 
								  new RelativeLayout.LayoutParams(ccouponLyout.getWidth(), BeiKaoConstants.ScreenHeight/2);
						  rp.addRule(RelativeLayout.BELOW,R.id.mTopBar);
						  ccouponLyout.setLayoutParams(rp);
					  }
					  mAdapter.notifyDataSetChanged();
			  }
		}

		}catch(Exception e){
			if(cc_use_notice!=null)
				cc_use_notice.setText("您的账户无可用现金券");
		}
	}
	
	private class CCAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return unusedData != null?unusedData.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the CouponBean; the click listener only uses the
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.cashcoupon_ltv_item, null);
				holder.cc_use_itemselected = (ImageView)convertView.findViewById(R.id.cc_use_itemselected);
				holder.tv1 = (TextView)convertView.findViewById(R.id.cc_tv1);
				holder.tv2 = (TextView)convertView.findViewById(R.id.cc_tv2);
				holder.tv3 = (TextView)convertView.findViewById(R.id.cc_tv3);
				holder.tv4 = (TextView)convertView.findViewById(R.id.cc_tv4);
				holder.tv5 = (TextView)convertView.findViewById(R.id.cc_tv5);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			String token = "",cardNo="",dateRange="",groupName="";
			// CCAdapter reads unusedData directly, so getCount and this index stay in step as long
			// as the list is only changed before notifyDataSetChanged.
			CouponBean tmpdata = unusedData.get(position);
			if(tmpdata != null){
				if(position == selectedPosition){
					holder.cc_use_itemselected.setVisibility(View.VISIBLE);
					// Drawing the highlighted row is what stores its card number in
					// selectedCardId, so a tap becomes queryable only after the refresh redraws
					// that row.
					selectedCardId = tmpdata.getCardNo();
				}else
					holder.cc_use_itemselected.setVisibility(View.GONE);
				
				// A failing getter stops the filling here; values already set are kept and the
				// rest stay "".
				try{
				token = tmpdata.getToken();
				cardNo = tmpdata.getCardNo();
				dateRange = TimeMethod.getFormatDate(tmpdata.getBeginDate(), "yyyy-MM-dd")+"至"+
							TimeMethod.getFormatDate(tmpdata.getEndDate(), "yyyy-MM-dd");
				groupName = tmpdata.getGroupName()+"使用";
				if(tmpdata.getSuitGroup().equals("null"))
					groupName = "全站使用";
				}catch(Exception e){}
			}
            
            // The token value is shown both as the face amount and as the minimum spend.
            holder.tv1.setText("￥"+token);
            holder.tv2.setText("满"+token+"元可用");
            holder.tv3.setText(cardNo);
            holder.tv4.setText(dateRange);
            holder.tv5.setText(groupName);			

			return convertView;
		}
		
		private class ViewHolder{
			ImageView cc_use_itemselected;
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			TextView tv5;
		}
		
	}
	/**
	 * Handles the coupon list response and forwards usable text to parseData.
	 */
	private class CouponCbk implements ReadDataTask.ReadDataCallBack{
		@Override
		public void setResult(String result) {

			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			// "netError" is not excluded here; it reaches parseData, where the JSON parse fails
			// and the no-coupon notice is shown.
			if (result != null&&!result.contentEquals("errorSystem") && !result.contentEquals("errorException")) {
			    parseData(result);
			}else{
				 if(cc_use_notice!=null)
					 cc_use_notice.setText("获取现金券失败");
			}
		}
	}
	
	
	//获取现金券
	private void getCashCoupon(){
	    dialog = MyDialog.dialog(mContext, "");
		// Touching outside the dialog dismisses it, but the request keeps running.
		dialog.setCanceledOnTouchOutside(true);//点击外部可取消
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		// Requests a single page of up to 500 rows, so only the first 500 coupons can appear.
		params.add(new BasicNameValuePair("pageNum", "1"));
		params.add(new BasicNameValuePair("pageRows", "500"));
		String path = BeiKaoConstants.LANURL + "/card/queryCards";
		CouponCbk jsonCallback = new CouponCbk();
		mReadDataTask = new ReadDataTask(this.getBaseContext(), path, params,
				jsonCallback, true);
		mReadDataTask.execute("");
	}
	
	/**
	 * Card number of the highlighted row, set by getView and cleared when the input is tapped; the
	 * button falls back to it when the input is empty.
	 */
	private String selectedCardId;//已选中的现金券编号
}
