/*
 * Shows the signed-in user's purchase history. It pairs a list of records with VIP and SVIP status
 * cards. onCreate binds the views and starts one HTTP query. The CheckCbk callback then passes the
 * reply to parseData, which fills dataList and the end-date fields. refreshUI then lays out the
 * cards from those fields, or swaps in a "no records" layout. Views must be bound before the query
 * starts, because the callback writes to them and to the adapter.
 */
package com.evneto.activity.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.CsmRcdBean;
import com.evneto.bean.QueryBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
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

/*
 * 消费记录
 * 
 */
public class ConsumeRecordActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout viplyout,sviplyout;//vip 和svip leyout
	ImageView vipIcon,svipIcon;	//vip svip 图标
	TextView vipExpiry,svipExpiry;	//vip svip到期时间
	TextView vipPaySmlBt,svipPaySmlBt;	//vip  svip购买小按钮
	ImageView payBt;	//购买大按钮
	ImageButton left_image;
	TextView title;
	
	ProgressDialog dlg;//显示等待
	Context mContext;//上下文
	
	ListView rcdList;//列表控件
	List<CsmRcdBean> dataList;//消费记录列表
	private CsmRcdAdapter dataAdapter;//消费记录
	
	/**
	 * Set true by the first matching record in the reply and never reset, so each flag and its end
	 * date reflect the earliest-listed record of that product.
	 */
	boolean firstVipRcd = false;//有无vip消费记录
	boolean firstSvipRcd = false;//有无svip消费记录
	/**
	 * Stays 0 when no VIP record arrives; refreshUI skips the expiry check while the value is 0.
	 */
	private long vipEndDate;//vip截止时间Long型
	private String vipEndDateStr;//vip截止时间str型
	
	private long svipEndDate;//svip截止时间Long型
	private String svipEndDateStr;//svip截止时间str型
	
	/**
	 * Set only in parseData, so the "valid from today" text needs a successful parse first.
	 */
	private String curDateStr; //当前时间str
	private long curDate; //当前时间
	
	private ReadDataTask mReadDataTask = null;//接口请求任务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_consume_rcd);

		// Adapters, dialogs and intents in this class use mContext, so it is assigned before
		// initCtrl runs.
		mContext = this;
		initCtrl();
		
		dlg = MyDialog.dialog(mContext,"");
		
		// Must come after initCtrl and the dialog, because the reply path calls refreshUI, which
		// touches both.
		queryUserValidays();
	}
	
	/**
	 * 初始化控件
	 * 
	 */
	private void initCtrl(){
		
		left_image=(ImageButton) findViewById(R.id.left_image);
		title=(TextView) findViewById(R.id.title);
		// Clears the default background so only the back_selector image shows.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		title.setText("消费记录");
		
		viplyout = (RelativeLayout) findViewById(R.id.csm_vip_lyout);
		sviplyout = (RelativeLayout) findViewById(R.id.csm_svip_lyout);
		vipIcon = (ImageView) findViewById(R.id.csm_vip_icon);
		svipIcon = (ImageView) findViewById(R.id.csm_svip_icon);
		vipExpiry = (TextView) findViewById(R.id.csm_vip_expiry);
		svipExpiry = (TextView) findViewById(R.id.csm_svip_expiry);
		vipPaySmlBt = (TextView) findViewById(R.id.csm_vip_pay_smlbt);
		svipPaySmlBt = (TextView) findViewById(R.id.csm_svip_pay_smlbt);
		payBt = (ImageView) findViewById(R.id.csmrcd_pay_big_bt);
		vipPaySmlBt.setOnClickListener(this);
		svipPaySmlBt.setOnClickListener(this);
		payBt.setOnClickListener(this);
		left_image.setOnClickListener(this);
		
		rcdList = (ListView) findViewById(R.id.csmrcd_ltv);
		// dataList is still null here, so the adapter reports zero rows until parseData fills the
		// list and refreshUI notifies it.
		dataAdapter = new CsmRcdAdapter();
		rcdList.setAdapter(dataAdapter);
	}

	/**
	 * 列表adapter
	 * 
	 */
	private class CsmRcdAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView can bind before any data arrives.
			return dataList != null ? dataList.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Reuses recycled rows through the Holder tag, so findViewById runs once per inflated
			// row.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.csmrcd_ltvitem, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.csmrcd_tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.csmrcd_tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.csmrcd_tv3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CsmRcdBean tmpbean = dataList.get(position);
			// Codes "1", "6", "7" and "9999" match the product types requested in
			// queryUserValidays; any other code falls back to a generic label.
			if(tmpbean.getPRODUCT_ID().equals("1")){//vip
				holder.tv1.setText("VIP会员服务");
			}else if(tmpbean.getPRODUCT_ID().equals("6")){//svip
				holder.tv1.setText("SVIP会员服务");
			}else if(tmpbean.getPRODUCT_ID().equals("7")){//诊断
				holder.tv1.setText("示例学堂诊断服务");
			}else if(tmpbean.getPRODUCT_ID().equals("9999")){//充值
				holder.tv1.setText("示例学堂充值服务");
			}else{
				holder.tv1.setText("会员服务 ");
			}
			String rmb = tmpbean.getTOTAL_AMT();
			// org.json's getString turns a JSON null into the text "null", so that text is shown
			// as 0 like an empty amount.
			if(TextUtils.isEmpty(rmb) || rmb.equals("null")){
				rmb = "0";
			}
			holder.tv2.setText(rmb);
			// The dates were already formatted as yyyy-MM-dd in parseData.
			holder.tv3.setText(tmpbean.getSTART_DATA() + "至" + tmpbean.getEND_DATA());
			return convertView;
		}
		class Holder {
			TextView tv1, tv2, tv3;
		}
	}

	@Override
	public void onClick(View v) {
		// All three purchase buttons open the same VIP centre screen.
		switch (v.getId()) {
		case R.id.csmrcd_pay_big_bt://大vip购买
			startActivity(new Intent(mContext, VipCenterActivity.class));
			break;
		case R.id.csm_vip_pay_smlbt://小vip购买
			startActivity(new Intent(mContext, VipCenterActivity.class));
			break;
		case R.id.csm_svip_pay_smlbt://小svip购买
			startActivity(new Intent(mContext, VipCenterActivity.class));
			break;
		case R.id.left_image://返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 解析数据
	 * 
	 */
	private void parseData(String jsonstr) {
		try {
			JSONObject obj = new JSONObject(jsonstr);
			JSONArray jarry = obj.getJSONArray("results");
			// An empty or missing results array leaves dataList as it was (null on first load),
			// which leads refreshUI into the no-records layout.
			if (jarry != null && jarry.length() > 0) {
				if (dataList == null) {
					dataList = new ArrayList<CsmRcdBean>();
				} else {
					dataList.clear();
				}
				// One formatter and one "now" value are shared by every record in this reply.
				long nowDate = System.currentTimeMillis();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				curDateStr = df.format(nowDate);
				curDate = nowDate;
				for (int i = 0; i < jarry.length(); i++) {
					CsmRcdBean tmpbean = new CsmRcdBean();
					JSONObject obj2 = jarry.getJSONObject(i);
					String amount = obj2.getString("TOTAL_AMT");
					String type = obj2.getString("PRODUCT_ID");
					// END_DATA and START_DATA are epoch-millisecond strings; a non-numeric value
					// throws, and the silent catch below keeps the records parsed so far.
					long endDate = Long.valueOf(obj2.getString("END_DATA"));
					long startDate = Long.valueOf(obj2.getString("START_DATA"));
					String strStart = df.format(startDate);
					String strEnd = df.format(endDate);
					tmpbean.setSTART_DATA(strStart);
					tmpbean.setEND_DATA(strEnd);
					tmpbean.setPRODUCT_ID(type);
					tmpbean.setTOTAL_AMT(amount);
					
					// Only the first VIP record sets the end date and writes it to
					// SharedPreferences; later VIP records are listed but change no status.
					if (type.equals("1") && !firstVipRcd) {//有vip消费
						firstVipRcd = true;
						vipEndDateStr = strEnd;
						vipEndDate = endDate;
						
						//存入sp
						SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
						String endDateStr = format.format(new Date(endDate));
						// Stored as yyyy.MM.dd under "vipEndDate" in the private "userInfo"
						// preferences, a different format from the list's yyyy-MM-dd.
						SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						sp.edit().putString("vipEndDate", endDateStr).commit();
					}
					if (type.equals("6") && !firstSvipRcd) {//有svip消费
						firstSvipRcd = true;
						svipEndDateStr = strEnd;
						svipEndDate = endDate;
					}
					
					dataList.add(tmpbean);
					Log.d("CS", "开始时间--结束时间:" + strStart + "---"
							+ strEnd + "----产品类型:" + type);

				}
			}
		} catch (Exception e) {
		}
		// Runs even after an exception, so the dialog is always dismissed and the screen is laid
		// out from whatever was parsed.
		refreshUI();
	}

	/**
	 * 根据数据刷新UI
	 * 
	 */
	private void refreshUI(){
		// If records exist but none is VIP or SVIP, none of the three branches match, so the cards
		// keep their layout-default visibility and only the list refreshes.
		if(dataList!=null && dataList.size()>0){
			// With both memberships the small buttons hide and the large purchase button shows
			// instead.
			if(firstSvipRcd && firstVipRcd){//vip svip都有消费记录
				sviplyout.setVisibility(View.VISIBLE);
				viplyout.setVisibility(View.VISIBLE);
				vipPaySmlBt.setVisibility(View.GONE);
				svipPaySmlBt.setVisibility(View.GONE);
				payBt.setVisibility(View.VISIBLE);
				// A positive gap from TimeMethod.getGapCount counts as still valid. Zero or
				// negative shows "已过期" in the divider colour with the grey icon variant.
				if (vipEndDate > 0) {
					int vipgaps = TimeMethod.getGapCount(new Date(), new Date(
							vipEndDate));
					if(vipgaps > 0){
						vipIcon.setImageResource(R.drawable.csmrcd_vip);
						vipExpiry.setText("有效期:" + curDateStr + "至" + vipEndDateStr);
						vipExpiry.setTextColor(getResources().getColor(R.color.font_default_c1));
					}else{
						vipIcon.setImageResource(R.drawable.csmrcd_vip1);
						vipExpiry.setText("已过期");
						vipExpiry.setTextColor(getResources().getColor(R.color.divider_line));
					}
				}
				if(svipEndDate > 0){
					int svipgaps = TimeMethod.getGapCount(new Date(), new Date(
							svipEndDate));
					if(svipgaps > 0){
						svipIcon.setImageResource(R.drawable.csmrcd_svip);
						svipExpiry.setText("有效期:" + curDateStr + "至" + svipEndDateStr);
						svipExpiry.setTextColor(getResources().getColor(R.color.font_default_c1));
					}else{
						svipIcon.setImageResource(R.drawable.csmrcd_svip1);
						svipExpiry.setText("已过期");
						svipExpiry.setTextColor(getResources().getColor(R.color.divider_line));
					}
				}
			}else if(firstVipRcd && !firstSvipRcd){//只有vip消费记录
				// Only VIP exists, so its card shows with its own small purchase button, and the
				// large button and SVIP card hide.
				payBt.setVisibility(View.GONE);
				sviplyout.setVisibility(View.GONE);
				viplyout.setVisibility(View.VISIBLE);
				vipPaySmlBt.setVisibility(View.VISIBLE);
				if(vipEndDate > 0){	
					int vipgaps = TimeMethod.getGapCount(new Date(), new Date(
							vipEndDate));//对比到期时间和当前时间
					if(vipgaps > 0){
						vipIcon.setImageResource(R.drawable.csmrcd_vip);
						vipExpiry.setText("有效期:" + curDateStr + "至" + vipEndDateStr);
						vipExpiry.setTextColor(getResources().getColor(R.color.font_default_c1));
					}else{
						vipIcon.setImageResource(R.drawable.csmrcd_vip1);
						vipExpiry.setText("已过期");
						vipExpiry.setTextColor(getResources().getColor(R.color.divider_line));
					}
				}
			}else if(firstSvipRcd && !firstVipRcd){//只有svip消费记录
				// Mirror of the VIP-only case for SVIP.
				payBt.setVisibility(View.GONE);
				viplyout.setVisibility(View.GONE);
				sviplyout.setVisibility(View.VISIBLE);
				svipPaySmlBt.setVisibility(View.VISIBLE);
				if(svipEndDate > 0){
					int svipgaps = TimeMethod.getGapCount(new Date(), new Date(
							svipEndDate));
					if(svipgaps > 0){
						svipIcon.setImageResource(R.drawable.csmrcd_svip);
						svipExpiry.setText("有效期:" + curDateStr + "至" + svipEndDateStr);
						svipExpiry.setTextColor(getResources().getColor(R.color.font_default_c1));
					}else{
						svipIcon.setImageResource(R.drawable.csmrcd_svip1);
						svipExpiry.setText("已过期");
						svipExpiry.setTextColor(getResources().getColor(R.color.divider_line));
					}
				}
			}
			if(dataAdapter!=null){
				dataAdapter.notifyDataSetChanged();
			}
		}else{
			//没有消费记录
			setContentView(R.layout.acty_consume_norcd);
			// setContentView replaced the whole layout, so the title bar is looked up again and
			// given its own back handler. The old fields now refer to detached views.
			left_image=(ImageButton) findViewById(R.id.left_image);
			title=(TextView) findViewById(R.id.title);
			left_image.setBackgroundResource(0);
			left_image.setImageResource(R.drawable.back_selector);
			left_image.setVisibility(View.VISIBLE);
			left_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			title.setText("消费记录");
		}
		// The dialog may have been built without being shown, so it is dismissed only when it is
		// visible.
		if(dlg!=null && dlg.isShowing()){
			dlg.dismiss();
		}
	}

	/**
	 * http 请求回调
	 * 
	 */
	private class CheckCbk implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// The task has finished, so the reference is dropped. This also ends any further use
			// of it.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// These error strings leave dataList unchanged, so on the first load refreshUI shows
			// the no-records layout.
			if (result.equals("netError") || result.contentEquals("errorSystem")
					|| result.equals("errorException")) {
				refreshUI();
			} else {
				parseData(result);
			}
		}
	}
	
	/**
	 * 请求查看vip到期时间接口
	 * 
	 */
	private void queryUserValidays(){
		// The query bean is serialised to JSON, Base64-encoded, and sent as the single form field
		// "q".
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		QueryBean query = new QueryBean();
		query.setStr0(BeiKaoConstants.mUserId);//ID
		query.setStr2(1 + "");//1
		// Asks for all four product types handled by the adapter's labels. The query requests page
		// 1 with a page length of 20, and no later page is requested here.
		query.setStr3("1,6,7,9999");//产品类型
		query.setPageNum(1);//页码
		query.setLength(20);//一页需要显示的数量
		String json = GsonUtils.toJson(query);//转换成json格式数据
		String data = new String(
				Base64.encode(json.getBytes(), Base64.DEFAULT));//base64编码
		list.add(new BasicNameValuePair("q", data));
		String path = BeiKaoConstants.LANURL
				+ BeiKaoConstants.checkUserVipTime;
		ReadDataTask.ReadDataCallBack jsonCallback = new CheckCbk();
		// The request runs through ReadDataTask with the URL, the form list and CheckCbk;
		// execute's string argument is not used anywhere in this class.
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,
				true);
		mReadDataTask.execute("");
	}
}
