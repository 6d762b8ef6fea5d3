/*
 * Builds the home tab: a user header, study statistics, a days-to-exam counter, a chart of recent
 * correct rates and shortcuts to other screens. onCreateView inflates the layout, computes
 * nxtCetGap once and binds the views. onResume then calls onRefreshInfo, which shows guest
 * placeholders for the id "100000" or starts a chain of two requests. onReportTop fills the
 * statistics through reportCallback, which on success fires onThemeTenStatReport, and its
 * ZSTCallBack feeds updateRptViewData and the chart. Both requests share the mReadDataTask field
 * and the static user state in BeiKaoConstants, and the header values come from the "userInfo"
 * preferences held in sp.
 */
package com.evneto.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.activity.CphRptActivity;
import com.evneto.activity.LotteryActivity;
import com.evneto.activity.MainActivity;
import com.evneto.activity.SetUpdata;
import com.evneto.activity.WodeItemActivity;
import com.evneto.activity.login.LoginActivity;
import com.evneto.bean.BEnum;
import com.evneto.bean.QueryBean;
import com.evneto.bean.UserAbilityEvaluation;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.view.BSeekBar;
import com.evneto.view.ReportMyView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the default shared preferences, so that a change to the key "userinfo" reloads
 * the displayed data.
 */
public class MainHomeFragment extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	private Context mContext;
	private BSeekBar mSbCredit = null;
	private LinearLayout mLayoutReport = null;
	private TextView mTvUserName = null;
	private TextView mTvUserGrade0 = null;
	private TextView mTvUserCredit0 = null;
	private RelativeLayout mLayoutInfo = null;
	private RelativeLayout mLayoutLogin = null;
	private TextView mTvUserLogin = null;
	private TextView mTvTotal0 = null;
	private TextView mTvDays0 = null;
	private TextView mTvRate0 = null;
	private TextView mTvRecord0 = null;
	private TextView mTvAverage0 = null;
	private LinearLayout mLayoutWrong = null;
	private LinearLayout mLayoutHistory = null;
	private LinearLayout mLayoutCollect = null;
	private Button mBtnPractice = null;
	private Button mBtnPromote = null;
	private ReadDataTask mReadDataTask = null;
	private SharedPreferences sp;
	private BEnum.CurveType mcurvetype = BEnum.CurveType.FY_CURVE;
    /**
     * Set once the update check has run, so SetUpdata.onCheckUpdate runs at most once per fragment
     * instance, whichever of the guest path or the report callback reaches it first.
     */
    private Boolean mEnterFlag=false;
    /**
     * Days until the next exam date, from dayGapCount. It stays 0 if parsing fails and is computed
     * only in onCreateView, so it does not change while the view lives.
     */
    private long nxtCetGap=0;
    RelativeLayout lotterylyout;
    
	/** 节点线图 */
    ReportMyView mChart2;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	 View view = inflater.inflate(R.layout.mainhomefragment, container,false);  
	        mContext = view.getContext(); 
	        SharedPreferences pf= PreferenceManager.getDefaultSharedPreferences(mContext); 
	        // The listener is registered on the default preferences, and onSharedPreferenceChanged
	        // reacts only to the key "userinfo".
	        pf.registerOnSharedPreferenceChangeListener(this); 
	          try {
	        	  // A ParseException leaves nxtCetGap at 0, which is then shown in the record
	        	  // field.
	        	  nxtCetGap=dayGapCount(); 
	  		} catch (ParseException e) {  
	  		}
	          
	          // The views, including mChart2, must be bound here before onResume, because
	          // onRefreshInfo and onTouristInfo write to them directly.
	          onInitLottery(view);
	          //初始化报表
	          onInitReport(view);
	          //初始化TextView
	          onInitTextView(view);
	          //初始化Button
	          onInitButton(view);
	          //初始化SeekBar
	          onInitSeekBar(view);
	          
	          
	        return view;  
	}
    /**
     * 初始化悬浮的抽奖
     * @param view
     */
	private void onInitLottery(View view) {
		lotterylyout = (RelativeLayout) view
				.findViewById(R.id.lottery_float);
		lotterylyout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id "100000" is the guest case throughout this fragment, and a guest gets
				// MyDialog.showAlter instead of the lottery screen.
				if(!BeiKaoConstants.mUserId.equals("100000")){
					startActivity(new Intent(mContext,LotteryActivity.class));
				}else{
					MyDialog.showAlter(mContext);
				}
				
			}
		});
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up a login or logout done in another screen.
		onRefreshInfo();
		StatService.onResume(this);//百度统计
	}
	
	@Override
	public void onPause() {
		StatService.onPause(this);//百度统计
		super.onPause();
	}
	
	/**
	 * 初始化报表
	 * 
	 * @param view
	 */
	private void onInitReport(View view) {
		mLayoutReport = (LinearLayout)view.findViewById(R.id.mLayoutReport);
		// Starting with an empty list keeps scoreList non-null, so a report click always sends a
		// CURVE extra, which stays empty until data arrives.
		scoreList = new ArrayList<Float>();
		mLayoutReport.removeAllViews();
		mChart2 = new ReportMyView(mContext);
		ViewGroup.LayoutParams lp = mLayoutReport.getLayoutParams();
		// The chart spans the full screen width and keeps the height set by the layout. The same
		// params object goes to the chart and to addView.
		lp.width = BeiKaoConstants.ScreenWidth;
		lp.height = lp.height;
		mChart2.onSetParameter(lp.width, lp.height, mContext);
		mLayoutReport.addView(mChart2, lp);
		mLayoutReport.setOnClickListener(onClick);
	}
	
	/**
	 * 初始化TextView
	 * @param view
	 */
	private void onInitTextView(View view) {
		mTvUserName = (TextView) view.findViewById(R.id.mTvUserName);
		mTvUserGrade0 = (TextView) view.findViewById(R.id.mTvUserGrade0);
		mTvUserCredit0 = (TextView) view.findViewById(R.id.mTvUserCredit0);
		mLayoutInfo = (RelativeLayout) view.findViewById(R.id.mLayoutInfo);
		mLayoutLogin = (RelativeLayout) view.findViewById(R.id.mLayoutLogin);
		mTvUserLogin = (TextView) view.findViewById(R.id.mTvUserLogin);
		mTvTotal0 = (TextView) view.findViewById(R.id.mTvTotal0);
		mTvDays0 = (TextView) view.findViewById(R.id.mTvDays0);
		mTvRate0 = (TextView) view.findViewById(R.id.mTvRate0);
		mTvRecord0 = (TextView) view.findViewById(R.id.mTvRecord0);
		mTvAverage0 = (TextView) view.findViewById(R.id.mTvAverage0);
	}
	
	/**
	 * 查询最近20次的正确率
	 */
	private void onThemeTenStatReport() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		String json = getThemeTenStatJson();
		// The query JSON is Base64-encoded and sent as the single parameter "q".
		String data = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
		list.add(new BasicNameValuePair("q", data));
		
		final String path = BeiKaoConstants.LANURL + BeiKaoConstants.queryTwentyRate;
		ZSTCallBack jsonCallback = new ZSTCallBack();
		
		// Overwrites mReadDataTask. This runs from reportCallback after that callback has released
		// the previous task.
		mReadDataTask = new ReadDataTask(getActivity(), path, list, jsonCallback, true);
		mReadDataTask.execute("");
	}
	
	private String getThemeTenStatJson() {
		QueryBean queryBean = new QueryBean();
		queryBean.setStr0(BeiKaoConstants.mUserId);
		// Asks for page 1 with 20 rows, newest finish_time first. str10 is "1" when mCetType is 1
		// and "2" for any other value.
		queryBean.setStr1("2");
		queryBean.setStr2("app");
		if (BeiKaoConstants.mCetType == 1) {
			queryBean.setStr10("1");
		} else {
			queryBean.setStr10("2");
		}
		queryBean.setPageNum(1);
		queryBean.setLength(20);
		queryBean.setOrder("desc");
		queryBean.setOrderColumn("finish_time");
		String json = DataUtils.getGson().toJson(queryBean);
		return json;
	}
	
	/**正确率查询结果回调*/
	private class ZSTCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// The finished task is cancelled and released so the shared field is free for the next
			// request.
			if (mReadDataTask != null) {
				if (!mReadDataTask.isCancelled()) {
					mReadDataTask.cancel(true);
					mReadDataTask = null;
				}
			}
			// On any of the three error strings the chart keeps its previous data.
			if (result.equals("netError") ||  result.contentEquals("errorSystem") 
					||  result.contentEquals("errorException")) {
				
			} else {
				updateRptViewData(result);
			}
		}
	}
	/**
	 * Values for the chart, oldest first, each a correct rate multiplied by 710. updateRptViewData
	 * replaces the list and the report click reads it.
	 */
	List<Float> scoreList;
	/**解析正确率并刷新曲线图*/
	private void updateRptViewData(String resultstr) {
		
		scoreList = new ArrayList<Float>();
		try {
			JSONObject jsonobj = new JSONObject(resultstr);
			JSONArray  ary= jsonobj.getJSONArray("results");
			int length=ary.length();
			
			// Walking the array backwards turns the requested newest-first order into
			// oldest-first, so the curve reads left to right in time. A CORRECT_RATE of "0.5"
			// becomes 355.0.
			for(int i=length-1;i>=0;i--) {
				JSONObject itmObj=ary.getJSONObject(i);
				scoreList.add(Float.valueOf((Float)Float.valueOf(itmObj.getString("CORRECT_RATE"))*1.0f*710)); 
				
			}
		} catch (JSONException e1) {
			 
		} 
		// On a JSONException the list holds whatever was parsed before the failure, possibly
		// nothing, and the chart is still updated with it.
		mChart2.updateData(scoreList);
	}
	
	/**
	 * 初始化Button
	 * @param view
	 */
	private void onInitButton(View view) {
		mLayoutWrong = (LinearLayout)view.findViewById(R.id.mLayoutWrong);
		mLayoutHistory = (LinearLayout)view.findViewById(R.id.mLayoutHistory);
		mLayoutCollect = (LinearLayout)view.findViewById(R.id.mLayoutCollect);
		mBtnPractice = (Button) view.findViewById(R.id.mBtnPractice);
		mBtnPromote = (Button) view.findViewById(R.id.mBtnPromote);
		
		// All five views share the onClick listener, which dispatches on the view id.
		mLayoutWrong.setOnClickListener(onClick);
		mLayoutHistory.setOnClickListener(onClick);
		mLayoutCollect.setOnClickListener(onClick);
		mBtnPractice.setOnClickListener(onClick);
		mBtnPromote.setOnClickListener(onClick);
	}


	/**
	 * 初始化seekbar
	 * @param view
	 */
	private void onInitSeekBar(View view){
		mSbCredit = (BSeekBar) view.findViewById(R.id.mSbCredit);
	}
	/**
	 * 请求网络
	 */
	private void onReportTop(String userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// This request sends the user id and mCetType as plain parameters, unlike the Base64 query
		// of onThemeTenStatReport.
		list.add(new BasicNameValuePair("userId", userId));
		list.add(new BasicNameValuePair("cet", "" + BeiKaoConstants.mCetType));
		final String path = BeiKaoConstants.LANURL + BeiKaoConstants.getUserRptData;
		reportCallback jsonCallback = new reportCallback();
		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,
				true);
		mReadDataTask.execute("");
	}
	
    
	/**游客显示*/
	private void onTouristInfo() {
		mTvTotal0.setText("--");
		mTvRecord0.setText("--");
		mTvRate0.setText("--");
		mTvUserName.setText(BeiKaoConstants.mUserName);
		mTvUserGrade0.setText("--");
		mTvUserCredit0.setText("--");
		mTvDays0.setText("--");
		mTvAverage0.setText("--");
		// Passing null clears the curve, and the login prompt replaces the info block.
		mChart2.updateData(null);
		mTvUserLogin.setVisibility(View.VISIBLE);
		mLayoutInfo.setVisibility(View.GONE);
		// The listener is set again on each call, and the tap opens LoginActivity only while the
		// user is still the guest id.
		mLayoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (BeiKaoConstants.mUserId.equals("100000")) {					
					Intent in1 = new Intent(mContext,LoginActivity.class);
					startActivity(in1);		
				}
			}
		});
	}
	
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent itt = new Intent(mContext,WodeItemActivity.class);
			Intent intent;
			switch (view.getId()) {
			case R.id.mLayoutReport:
				// Taps on the chart are ignored while the drawer flagged by
				// MainActivity.isDrawerOpen is open.
				if(MainActivity.isDrawerOpen){
					return;
				}
				intent = new Intent(mContext, CphRptActivity.class);
				// Each score is sent as its string form under CURVE, e.g. 355.0 as "355.0".
				ArrayList<String> idata = null;
				if (scoreList != null) {
					idata = new ArrayList<String>();
					for (int i = 0; i < scoreList.size(); i++) {
						idata.add(scoreList.get(i).toString());

					}
				}
				if (idata != null) {
					intent.putStringArrayListExtra("CURVE", idata);
				}
				// intgradeInfoBean is null until reportCallback has parsed a report.
				intent.putExtra("INFO", intgradeInfoBean);
				startActivity(intent);
				break;
			case R.id.mLayoutWrong:
				// The wrong, history and collect entries open the same WodeItemActivity, told
				// apart by ITEM_TYPE.
				itt.putExtra("ITEM_TYPE", "ERROR");
				startActivity(itt);
				break;
			case R.id.mLayoutHistory:
				itt.putExtra("ITEM_TYPE", "HISTORY");
				startActivity(itt);
				break;
			case R.id.mLayoutCollect:
				itt.putExtra("ITEM_TYPE", "COLLECT");
				startActivity(itt);
				break;
			case R.id.mBtnPractice:
				// Practice and promote both switch to BeiKaoFragment and pass 1 or 2 as its "from"
				// argument.
				goBeiKao(1);
				break;
			case R.id.mBtnPromote:
				goBeiKao(2);
				break;
			}
		}
	};
	
	/**
	 * 刷新信息
	 */
	private void onRefreshInfo(){
		Log.d("REFRESH", "refresh main data");
		// Missing keys keep the current static values.
		sp =mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);  
		BeiKaoConstants.mUserId = sp.getString("userId", BeiKaoConstants.mUserId);
		BeiKaoConstants.mUserName = sp.getString("userName", BeiKaoConstants.mUserName);
		// A logged-in user triggers the report request and sees the info block. The guest gets
		// placeholders and, if it has not run yet, the update check.
		if (!BeiKaoConstants.mUserId.equals("100000")) {
			onReportTop(BeiKaoConstants.mUserId);	
			mTvUserLogin.setVisibility(View.GONE);
			mLayoutInfo.setVisibility(View.VISIBLE);
		}else{
			onTouristInfo();
			if(!mEnterFlag){
				mEnterFlag = true;
				SetUpdata updata = new SetUpdata(mContext);
				updata.onCheckUpdate();
			}
		}
	}
	
	

	/**
	 * Whole days from now to the day weekDatetodata gives for week 2 in June or December of this
	 * year. Past December, it counts to week 2 of next June. Division truncates, e.g. 36 hours
	 * gives 1.
	 */
	public long dayGapCount() throws ParseException{
		 
		// curDate keeps the time of day while the parsed dates fall at midnight, so the exam day
		// itself is caught first by comparing formatted strings. Without that check it would fall
		// into a later branch and count to the following date.
		Date curDate = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long l = 0;
		Calendar now = Calendar.getInstance();   
		int year=now.get(Calendar.YEAR);
		String senondNextDate =weekDatetodata(year, 6, 2, 7) ;
		Date dSencondDate = df.parse(senondNextDate);
		String senndMonthNextDate =weekDatetodata(year, 12, 2, 7) ;
		Date dSencondMonthDate = df.parse(senndMonthNextDate);
		if(df.format(curDate).equals(senondNextDate)||df.format(curDate).equals(senndMonthNextDate)){
			return 0;
		}else if(curDate.before(dSencondDate)){
			l = (dSencondDate.getTime() - curDate.getTime()) / (1000 * 60 * 60 * 24);
		}else if(curDate.after(dSencondDate)&&curDate.before(dSencondMonthDate)){//六月之后，十二月之前
			l = (dSencondMonthDate.getTime()-curDate.getTime()) / (1000 * 60 * 60 * 24);
		}else{//下一年的六月
			// From the December date onward the target moves to the June date of next year.
			int nextyear=now.get(Calendar.YEAR) + 1;
			String senondNextdDate = weekDatetodata(nextyear, 6, 2, 7);
			Date dndDate = df.parse(senondNextdDate);
			l = (dndDate.getTime()-curDate.getTime()) / (1000 * 60 * 60 * 24);
		}
		
		 
		
		return l;
	}

	

	/**根据是第几周求具体的时间**/
	 
public String weekDatetodata(int year,int month,int weekofMonth,int day_of_week){
		Calendar c = Calendar.getInstance(); 
		
		// Starts from the first day of the month. Calendar months are zero-based, hence month-1.
		c.set(year, month-1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int i_week_day = c.get(Calendar.DAY_OF_WEEK);
		
		int sumDay;
		if(i_week_day == 1){
			sumDay = (weekofMonth-1)*7+day_of_week;
		}else{
			// Shifts back by the weekday of the 1st, so week 1 is the week holding the 1st. For
			// week 2, day 7 and a month starting on a Wednesday (4): 7 + 7 + 1 - 4 = 11, a
			// Saturday. A month starting on a Sunday takes the first branch and gives 14.
			sumDay = (weekofMonth-1)*7+(day_of_week + (1-i_week_day));
		}
		
		c.set(Calendar.DAY_OF_MONTH, sumDay);
		SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
		String strDate =  sf2.format(c.getTime()) ; 
		return strDate;
	}
	/**
	 * 切换到备考页面
	 */
	private void goBeiKao(int from){
		// The transaction replaces whatever is in content_frame, so the home fragment is removed
		// from it.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();  
		BeiKaoFragment fragment = new BeiKaoFragment();  
		Bundle b = new Bundle();  
		b.putInt("from", from);
		fragment.setArguments(b);  
		ft.replace(R.id.content_frame, fragment);  
		ft.commit();  
		
		// After the commit, the "action.update.card" broadcast goes out to any receiver registered
		// for that action.
		Intent intent = new Intent();
		intent.setAction("action.update.card");
		getActivity().sendBroadcast(intent);
	}	
	 
	/**
	 * Handles the user report. Errors fall back to guest placeholders, and success fills the
	 * statistics and then requests the recent-rate curve.
	 */
	private class reportCallback implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null) {
				if (!mReadDataTask.isCancelled()) {
					mReadDataTask.cancel(true);
					mReadDataTask = null;
				}
			}
			
			if (result.equals("netError") || ((result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")))) {
				// A failed report shows the same placeholders as a guest, while the stored user id
				// is left unchanged.
				onTouristInfo();
			} else {
				try {
					Type type = new TypeToken<UserAbilityEvaluation>(){}.getType();
					// Gson maps the whole response onto UserAbilityEvaluation. Any exception in
					// this block skips the rest, including the curve request.
					intgradeInfoBean = DataUtils.getGson().fromJson(result, type);
					int total = intgradeInfoBean.getTotalItemCount();
					String rate = "0.0%";
					try {
						DecimalFormat df = new DecimalFormat("0.0%");
						int errorItemCount = intgradeInfoBean.getErrorItemCount();
						int totalItemCount = intgradeInfoBean.getTotalItemCount();

						// Correct answers are total minus errors, floored at 0, and a zero total
						// is replaced by 1. So 40 items with 10 errors gives 30 / 40 = "75.0%",
						// and 0 items gives "0.0%".
						int rtcount = totalItemCount	- errorItemCount;
						rtcount = rtcount < 0 ? 0 : rtcount;

						// 避免除以0；
						totalItemCount = totalItemCount == 0 ? 1 : totalItemCount;

						rate = df.format(rtcount * 1.0 / (totalItemCount * 1.0));
					} catch (Exception e) {
					}

					int useDays = intgradeInfoBean.getUsedDays();
					int average = intgradeInfoBean.getItemCountPerDay();

					mTvDays0.setText(useDays + "");
					mTvAverage0.setText(average + "");
					mTvTotal0.setText(total + "");
					// The record field shows the days-to-exam count, not a value from the report.
					mTvRecord0.setText(nxtCetGap + "");
					mTvRate0.setText(rate);

					// The header values come from the "userInfo" preferences, with "0" as the
					// default for all but the name.
					String userName = sp.getString("userName", BeiKaoConstants.mUserName);
					String grade = sp.getString("grade", "0");
					String credit = sp.getString("credit", "0");
					String exprate = sp.getString("expleftrate", "0");

					mSbCredit.setMax(100);
					int scdbar = 0;
					try {
						// expleftrate is a fraction string: "0.42" gives progress 42 of 100, and
						// an unparsable value leaves 0.
						scdbar = (int) (Float.valueOf(exprate) * 100);
					} catch (NumberFormatException ne) {
					}
					mSbCredit.setProgress(scdbar);
					mTvUserName.setText(userName);
					mTvUserGrade0.setText(grade);
					mTvUserCredit0.setText(credit);

					// 保存本地用户信息
					SharedPreferences.Editor editor = sp.edit();
					// commit writes synchronously. recordCount and useDays are stored as strings,
					// average and totalItem as ints.
					editor.putInt("average", average)
							.putString("recordCount", nxtCetGap + "")
							.putInt("totalItem", total).putString("correctRate",rate)
							.putString("useDays", useDays + "").commit();

					// The curve request starts only after a successful report and reuses the
					// mReadDataTask field released above.
					onThemeTenStatReport();
				} catch (Exception e) {
				}
			}
			
			// The update check runs after the first report, whatever its outcome, unless the guest
			// path has already run it.
			if(!mEnterFlag){
				mEnterFlag = true;
				SetUpdata updata = new SetUpdata(mContext);
				updata.onCheckUpdate();
			}
		}
	}
	
	/**
	 * Last parsed report, passed as INFO to CphRptActivity.
	 */
	UserAbilityEvaluation intgradeInfoBean;
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the key "userinfo" triggers a reload.
		if(key.equals("userinfo")){
			onRefreshInfo();
		}
	}

}
