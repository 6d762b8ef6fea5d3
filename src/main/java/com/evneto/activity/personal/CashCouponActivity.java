/*
 * Shows the signed-in user's cash coupons in one list with three tabs: unused, used and expired.
 * onCreate builds the views and fires the first queryCards request; CouponCbk hands the reply to
 * parseData, which sorts each coupon by status into its own lazily created list. The tab field
 * tabType is shared state: onClick sets it, changeTabStatus marks the matching tab, and CCAdapter
 * reads it on every call to pick which list to show. Each time the list stops scrolling, another
 * request is sent for the next page, and its coupons are appended to the same three lists.
 */
package com.evneto.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.CouponBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.util.TimeMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CashCouponActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;
	// 未使用的现金券
	ListView ccListView;
	RelativeLayout ccCtntLyout;
	RelativeLayout nocouponLyout;

	TextView tab1,tab2,tab3;

	ImageView top_back;
	TextView top_center;

	CCAdapter mAdapter;
	private int tabType = 0;  // 0:未使用 1:已使用  2:已过期
	/**
	 * Starts true, so the changeTabStatus call during initView does not refresh the adapter; it
	 * becomes false only after a parse leaves at least one list non-empty.
	 */
	private boolean NoData = true;

	/**
	 * These stay null until a coupon with the matching status arrives, so every reader checks for
	 * null before using them.
	 */
	List<CouponBean> unusedData,expiredData,usedData;

	private ReadDataTask mReadDataTask;

	/**
	 * Counts every coupon sorted so far, across all pages.
	 */
	int totalcount = 0;
	/**
	 * The page sent with the next request; parseData advances it only when the lists hold at least
	 * one coupon.
	 */
	int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.acty_cashcoupon);

		mContext = this;
		initView();

		getCashCoupon();

	}


	private void initView(){
		ccListView = (ListView) findViewById(R.id.cc_listview);
		ccCtntLyout = (RelativeLayout) findViewById(R.id.cc_ctnt_lyout);
		nocouponLyout = (RelativeLayout) findViewById(R.id.cc_ctnt_nocoupon);

		tab1 = (TextView) findViewById(R.id.cc_tab1);
		tab2 = (TextView) findViewById(R.id.cc_tab2);
		tab3 = (TextView) findViewById(R.id.cc_tab3);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);

		top_back = (ImageView) findViewById(R.id.wordspromt_top_back);
		top_center = (TextView) findViewById(R.id.wordspromt_top_center);

		top_center.setText("我的现金券");
		top_back.setOnClickListener(this);

		mAdapter = new CCAdapter();
		ccListView.setAdapter(mAdapter);
		ccListView.setOnScrollListener(new ListScrollListener());

		// tabType is still 0 here, so the unused tab starts out selected.
		changeTabStatus();
	}




	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cc_tab1:
			tabType  = 0;
			changeTabStatus();
			break;
		case R.id.cc_tab2:
			tabType = 1;
			changeTabStatus();
			break;
		case R.id.cc_tab3:
			tabType = 2;
			changeTabStatus();
			break;
		case R.id.wordspromt_top_back:
			finish();
			break;
		}
	}

	/**
	 * Only the selection state of the three tab views changes here; the adapter picks up the new
	 * tabType when it is notified to redraw.
	 */
	private void changeTabStatus(){
		if(tabType == 0){
			tab1.setSelected(true);
			tab2.setSelected(false);
			tab3.setSelected(false);
		}else if(tabType == 1){
			tab1.setSelected(false);
			tab2.setSelected(true);
			tab3.setSelected(false);
		}else if(tabType == 2){
			tab1.setSelected(false);
			tab2.setSelected(false);
			tab3.setSelected(true);
		}
		if(!NoData && mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}


	private class CouponCbk implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// The task field is shared with getCashCoupon, so the finished task is cancelled and
			// released before the next request can replace it.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// These two marker strings, and null, count as failed requests; the screen is then
			// left as it was.
			if (result != null && !result.contentEquals("errorSystem") && !result.contentEquals("errorException")){
				parseData(result);
			}
		}
	}

	/**
	 * Reads the "results" array, keeps only coupons whose suitGroup is the text "null" or "1", and
	 * appends each kept one to the list for its status. A missing "results" key or any other
	 * exception shows the no-coupon layout.
	 */
	public void parseData(String jsonstr){

		try{
			JSONObject jobj = new JSONObject(jsonstr);

			JSONArray arry = jobj.getJSONArray("results");
			if(arry!=null && arry.length()>0){
				Type type = new TypeToken<CouponBean>(){}.getType();
				for(int i=0;i<arry.length();i++){
					CouponBean tmp = DataUtils.getGson().fromJson(arry.getString(i), type);
					String suitgroup = tmp.getSuitGroup();
					String status = tmp.getStatus();
					// For example, suitGroup "1" and "null" pass, while "2" is skipped; a coupon
					// with a null suitGroup throws here and lands in the catch below.
					if(!suitgroup.equals("null") && !suitgroup.equals("1")){
						continue;
					}
					// Status "1" means unused, "2" used and "3" expired; any other status is
					// dropped and not counted.
					if( status.equals("1") ){
						if(unusedData==null){
							unusedData = new ArrayList<CouponBean>();
						}
						unusedData.add(tmp);
						totalcount++;
					}else if(status.equals("2") ){
						if(usedData==null){
							usedData = new ArrayList<CouponBean>();
						}
						usedData.add(tmp);
						totalcount++;
					}else if(status.equals("3") ){
						if(expiredData==null){
							expiredData = new ArrayList<CouponBean>();
						}
						expiredData.add(tmp);
						totalcount++;
					}
				}

				// The check covers the lists as they stand after all pages so far, so an empty
				// later page does not hide coupons loaded earlier.
				if( (unusedData==null || unusedData.size()==0) && (expiredData==null || expiredData.size()==0) && (usedData==null || usedData.size()==0) ){
					NoData = true;
					ccCtntLyout.setVisibility(View.GONE);
					nocouponLyout.setVisibility(View.VISIBLE);
				}else{
					// The page number only moves forward here, so a reply that leaves every list
					// empty is requested again with the same page on the next scroll stop.
					pageNum++;
					NoData = false;
					ccCtntLyout.setVisibility(View.VISIBLE);
					nocouponLyout.setVisibility(View.GONE);
					changeTabStatus();

				}

			}
		}catch(Exception e){
			// A parse failure always falls back to the empty layout, even if earlier pages had
			// filled the lists.
			NoData = true;
			ccCtntLyout.setVisibility(View.GONE);
			nocouponLyout.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Requests up to 500 coupons for the current pageNum; the reply is handled in CouponCbk.
	 */
	private void getCashCoupon(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("pageNum", pageNum+""));
		list.add(new BasicNameValuePair("pageRows", "500"));

		String path = BeiKaoConstants.LANURL + "/card/queryCards";
		ReadDataTask.ReadDataCallBack jsonCallback = new CouponCbk();
		mReadDataTask = new ReadDataTask(this.getBaseContext(), path, list, jsonCallback,true);
		mReadDataTask.execute("");

	}


	private class CCAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count comes from the list matching the selected tab, and is 0 while that list is
			// still null.
			if(tabType==0){
				if(unusedData!=null) return unusedData.size();
			}else if(tabType==1){
				if(usedData!=null) return usedData.size();
			}else if(tabType==2){
				if(expiredData!=null) return expiredData.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused: a new row is inflated only when there is none to recycle, and its
			// views are cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cashcoupon_ltv_item, null);

				holder.couponbgLyout = (LinearLayout) convertView.findViewById(R.id.cclyout);
				holder.tv1 = (TextView) convertView.findViewById(R.id.cc_tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.cc_tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.cc_tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.cc_tv4);
				holder.tv5 = (TextView) convertView.findViewById(R.id.cc_tv5);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String str1 = "";
			String str3 = "";
			String str4 = "";
			String str5 = "";
			CouponBean tmpdata = null;
			// The row background shows which tab the coupon belongs to.
			if(tabType==0){
				tmpdata = unusedData.get(position);
				holder.couponbgLyout.setBackgroundResource(R.drawable.ccp_nouse);
			}
			else if(tabType==1){
				tmpdata = usedData.get(position);
				holder.couponbgLyout.setBackgroundResource(R.drawable.ccp_used);
			}
			else if(tabType==2){
				tmpdata = expiredData.get(position);
				holder.couponbgLyout.setBackgroundResource(R.drawable.ccp_outdate);
			}

			// Any exception while reading the coupon leaves the strings empty, so the row still
			// renders with blank fields.
			try{
				if(tmpdata!=null){
					str1 = tmpdata.getToken();
					str3 = tmpdata.getCardNo();
					// Shows the validity period as two yyyy-MM-dd dates joined by "至".
					str4 = TimeMethod.getFormatDate(tmpdata.getBeginDate(), "yyyy-MM-dd")+"至"+TimeMethod.getFormatDate(tmpdata.getEndDate(), "yyyy-MM-dd");
					str5 = tmpdata.getGroupName()+"使用";
					// The text "null" in suitGroup marks a coupon usable site-wide, so the
					// group-name text is replaced.
					if(tmpdata.getSuitGroup().equals("null")){
						str5 = "全站使用";
					}
				}

			}catch(Exception e){

			}

			holder.tv1.setText("￥"+str1);
			holder.tv2.setText("满"+str1+"元可用");
			holder.tv3.setText(str3);
			holder.tv4.setText(str4);
			holder.tv5.setText(str5);
			return convertView;
		}


		private class ViewHolder {
			LinearLayout couponbgLyout;
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			TextView tv5;
		}

	}


	/**
	 * When the list comes to rest, another page is requested through getCashCoupon.
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(mAdapter != null){
				if (scrollState == SCROLL_STATE_IDLE) {
					Log.d("SCROLL", "scrollstate--" + scrollState);
					getCashCoupon();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			Log.d("SCROLL", "visibleitemcount--" + visibleItemCount +"---totalitemcount:"+totalItemCount+"");

		}



	}

}
