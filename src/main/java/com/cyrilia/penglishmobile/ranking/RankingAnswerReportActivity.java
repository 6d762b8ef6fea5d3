/*
 * Shows a learner's answer report from a TopUserStat passed in the launching intent: total
 * answered items, practice days, an optional HTML summary, and a list driven by server responses.
 * onCreate reads the intent extras, builds the title and header views, starts the recent-practice
 * request and then applies theme colours. Each request method sets requestType, Base64-encodes a
 * JSON QueryBean into a "q" form field and runs a ReadDataTask with a ResponseCallback bound to
 * this activity. parseAbilityReport turns per-type statistics into five ReportItem rows with a
 * star level from getLevel. showPracticeList and startPractice turn a list position into an exam
 * launch.
 */
package com.cyrilia.penglishmobile.ranking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.exam.ExamHomeActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;
import com.evneto.bean.ThemeTypeUserStat;
import com.evneto.bean.TopUserStat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View fields are filled by initBackButton, initViews and applyTheme, so those must run before any
 * method that touches them; userStat must be non-null before initViews or any build*Query call,
 * since both dereference it.
 */
public class RankingAnswerReportActivity extends BaseActivity  {
	private static String TAG = RankingAnswerReportActivity.class.getSimpleName();
	private ImageButton backButton = null;
	private TextView titleView = null;
	private TextView questionCountView = null;
	private TextView practiceDaysView = null;
	/**
	 * Chart view found and filled in showCorrectRateChart.
	 */
	private ReportMyView reportView = null;
	/**
	 * Screen width in pixels, read in onCreate and handed to the chart so it can size itself.
	 */
	private int screenWidth = 0;
	
	private TextView typeHeader = null;
	private TextView countHeader = null;
	private TextView accuracyHeader = null;
	private TextView scoreHeader = null;
	
	private ListView reportListView = null;
	private ReportAdapter reportAdapter = null;
	/**
	 * Raw list of ReportItem rows, kept across calls and cleared rather than replaced by
	 * parseAbilityReport.
	 */
	private ArrayList reportItems = null;
	private LinearLayout reportLayout = null;
	
	private TextView hintView = null;
	private ListView recentListView = null;
	private RecentAdapter recentAdapter = null;
	private ArrayList recentItems = null;
	private LinearLayout recentLayout = null;
	/**
	 * Holds only the most recently started request; each request method overwrites it.
	 */
	ReadDataTask task = null;
	/**
	 * Read from the "TopUserStat" intent extra in onCreate; supplies the user id, counts and
	 * practice days.
	 */
	private TopUserStat userStat = null;
	
	/**
	 * Set by each request method before its task starts: 0 recent practices, 1 practice stats, 2
	 * correct rates.
	 */
	int requestType = 0;
	
	/**
	 * From the "FROMHOME" extra; switches the title, the hint text and whether the summary block
	 * is shown.
	 */
	boolean fromHome = false;
	/**
	 * Maps a rate and a right/total share to a star level 0..5 on a 5x5 grid: the rate band (up to
	 * 0.2, 0.4, 0.6, 0.8, above) picks the row and the share band picks the column. Example: radio
	 * "0.5", rightCount "3", totalCount "10" gives share 0.3, so row three, column two, level 2.
	 * Division is on Double, so a zero total gives Infinity or NaN instead of throwing.
	 * Unparseable or null strings throw inside the try and leave level at 0.
	 */
	private int getLevel(String rightCount,String totalCount,String radio){
		int level = 0;
		
		try{
			Double d1 = Double.valueOf(radio);
			Double d2 = Double.valueOf(rightCount);
			Double d3 = Double.valueOf(totalCount);
			
			Double d4 = d2 / d3;
			
			// Each pair of comparisons is true only when the value is exactly zero; a zero rate or
			// a zero share gives level 0, while a negative rate falls through to the first band.
			if( (d1 <= 0 && d1 >= 0 )||( d4 <= 0 && d4 >= 0)){
				level = 0;
			}else{
				// Bands run from low to high; each else-if only sees values above the previous
				// bound, so 0.2 itself belongs to the lower band.
				if( d1 <= 0.2 ){
				    // 第一层
					if( d4 <= 0.2 ) {
						level = 1;
					}else if( d4 <= 0.4 ) {
						level = 1;
					}else if( d4 <= 0.6 ) {
						level = 2;
					}else if( d4 <=0.8 ) {
						level = 2;
					}else{
						level = 3;
					}
				}else if(d1 <= 0.4){
					// 第二层
					if( d4 <= 0.2 ) {
						level = 1;
					}else if( d4 <= 0.4 ) {
						level = 2;
					}else if( d4 <= 0.6 ) {
						level = 2;
					}else if( d4 <= 0.8 ) {
						level = 3;
					}else{
						level = 3;
					}
				}else if(d1 <= 0.6){
					// 第三层
					if( d4 <= 0.2 ) {
						level = 2;
					}else if( d4 <= 0.4 ) {
						level = 2;
					}else if( d4 <= 0.6 ) {
						level = 3;
					}else if( d4 <= 0.8 ) {
						level = 3;
					}else{
						level = 4;
					}
				}else if(d1 <= 0.8){
					// 第四层
					if( d4 <= 0.2 ) {
						level = 2;
					}else if( d4 <= 0.4 ) {
						level = 3;
					}else if( d4 <= 0.6 ) {
						level = 4;
					}else if( d4 <= 0.8 ) {
						level = 4;
					}else{
						level = 5;
					}
				}else{
					// 第五层
					if( d4 <= 0.2 ) {
						level = 3;
					}else if( d4 <= 0.4 ) {
						level = 4;
					}else if( d4 <= 0.6 ) {
						level = 4;
					}else if( d4 <= 0.8 ) {
						level = 5;
					}else{
						level = 5;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * Reads fromHome for the title text, so onCreate must set fromHome before calling this.
	 */
	private void initBackButton() {
		backButton = (ImageButton) findViewById(R.id.imgBtnBack);
		titleView = (TextView) findViewById(R.id.titleText);
		if (fromHome) {
			titleView.setText("综合能力报表");
		} else
			titleView.setText("作答情况");
		backButton.setOnClickListener(new BackClickListener(this));
	}
	
	/**
	 * Picks one id uniformly from a fixed list for levels 1, 2 and 3; any other level returns
	 * null. Each catch falls back to a fixed member of the same list.
	 */
	private String randomThemeTypeId(int level){
		String result = null;
		
		if( level == 1 ){
			try{
				int intArray[] = {1004,1008,1003};  
				
				Random random = new Random();
				int index = random.nextInt(intArray.length);
				
				result = String.valueOf(intArray[index]); 
			}catch (Exception e) {
				result = String.valueOf(1003);
			}
		}else if( level == 2){
			try{
				int intArray[] = {1007,1010};  
				
				Random random = new Random();
				int index = random.nextInt(intArray.length);
				
				result = String.valueOf(intArray[index]); 
			}catch (Exception e) {
				result = String.valueOf(1007);
			}
		}else if( level == 3){
			try{
				int intArray[] = {1006,1005};  
				
				Random random = new Random();
				int index = random.nextInt(intArray.length);
				
				result = String.valueOf(intArray[index]); 
			}catch (Exception e) {
				result = String.valueOf(1005);
			}
		}
		
		return result;
	}
	
	/**
	 * Positions 0..3 follow the order of the four titles built in showPracticeList. Position 0
	 * uses a fixed id; 1..3 use randomThemeTypeId with a fixed fallback when it returns null. Each
	 * handled case launches ExamHomeActivity and finishes this activity; other values do nothing.
	 */
	void startPractice(int themeTypeId) {
		Intent intent = new Intent(this, ExamHomeActivity.class);
		switch (themeTypeId) {
			case 0:
				intent.putExtra("THEME_TYPE_ID", "1001");// 听力
				startActivity(intent);
				finish();
				break;
			case 1:
				 
				String t1 = randomThemeTypeId(1); 
				if( t1 != null){
					intent.putExtra("THEME_TYPE_ID", t1);// 阅读
				}else{
					intent.putExtra("THEME_TYPE_ID","1003");
				}
				startActivity(intent);
				finish();
				break;
			case 2:
				String t2 = randomThemeTypeId(2);
				// When t2 is null, the putExtra below uses the same key and replaces this null
				// value.
				intent.putExtra("THEME_TYPE_ID", t2);
				if( t2 == null){
					intent.putExtra("THEME_TYPE_ID","1007");
				}
				startActivity(intent);
				finish();
				break;
			case 3:
				String t3 = randomThemeTypeId(3);
				if( t3 != null){
					intent.putExtra("THEME_TYPE_ID", t3);
				}else{
					intent.putExtra("THEME_TYPE_ID",	"1005");
				}
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds five rows in a fixed order: listening from key "12", reading from "14", 综合 from "15",
	 * vocabulary from "13", writing from "11". Each key's value is a JSON string parsed by Gson
	 * into ThemeTypeUserStat. Every section sits in its own try, so one failing section is skipped
	 * while the rest are still added. Even if the outer JSON parse fails, the list view still gets
	 * an adapter, possibly empty, and the report layout is shown.
	 */
	void parseAbilityReport(String result){
		if( reportItems == null ){
			reportItems = new ArrayList();
		}else{
			reportItems.clear();
		}
		
		// The percent pattern multiplies by 100, so 0.756 formats as "75.6%".
		DecimalFormat formatDouble = new DecimalFormat("0.0%");
		
		try{
			JSONObject jsonObject = new JSONObject(result);
			
			ReportItem item = null;
			// shared by all sections; only reset after a section has been added
			ThemeTypeUserStat dataBean = null;
			
			try{
				item = new ReportItem();
				item.setTitle("听力");
				
				try{
					// A missing key throws here; dataBean then keeps its previous value, which is
					// why each section clears it after adding its row.
					String msgString = jsonObject.getString("12");
					dataBean = (ThemeTypeUserStat) GsonUtils.fromJson(msgString, ThemeTypeUserStat.class);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if( dataBean != null){
					String rateString = "0";
					
					int userCount = 0;
					int totalCount = 0;
					// cetLevel 1 selects the cet4 getters; any other value selects the cet6 ones.
					if( AppConfig.cetLevel == 1 ){
						userCount = dataBean.getCet4UseItemCount();
						totalCount = dataBean.getCet4TotalItemCount();
						
						try{
							// A null rate throws on doubleValue and is caught below; a zero or
							// negative rate is shown as "0.0%".
							Double d = dataBean.getCet4PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								// rateString keeps the raw unformatted value (such as "0.756")
								// because getLevel parses it as a number; the percent text would
								// not parse.
								rateString = dataBean.getCet4PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}else{
						userCount = dataBean.getCet6UseItemCount();
						totalCount = dataBean.getCet6TotalItemCount();
						
						try{
							Double d = dataBean.getCet6PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet6PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}
					
					// Displayed as used/total, for example "12/40".
					item.setCount(String.valueOf(userCount)+"/"+String.valueOf(totalCount));
					
					// getLevel takes strings, so the counts are converted back to text here.
					int  level = getLevel(String.valueOf(userCount), String.valueOf(totalCount),rateString);
					item.setLevel(String.valueOf(level));
				}else{
					// Without data the count shows a plain "0" with no slash and the level is 0.
					item.setCount("0");
					item.setRate("0.0%");
					item.setLevel("0");
				}
				reportItems.add(item);
				// Clearing here stops the next section from reusing these statistics when its own
				// key is missing.
				dataBean = null;
				item = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// 阅读
			try{
				item = new ReportItem();
				item.setTitle("阅读");
				
				try{
					String msgString = jsonObject.getString("14");
					dataBean = (ThemeTypeUserStat) GsonUtils.fromJson(msgString, ThemeTypeUserStat.class);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if( dataBean != null){
					String rateString = "0";
					
					int userCount = 0;
					int totalCount = 0;
					if( AppConfig.cetLevel == 1 ){
						userCount = dataBean.getCet4UseItemCount();
						totalCount = dataBean.getCet4TotalItemCount();
						
						try{
							Double d = dataBean.getCet4PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet4PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}else{
						userCount = dataBean.getCet6UseItemCount();
						totalCount = dataBean.getCet6TotalItemCount();
						
						try{
							Double d = dataBean.getCet6PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet6PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}
					
					item.setCount(String.valueOf(userCount)+"/"+String.valueOf(totalCount));
					int  level = getLevel(String.valueOf(userCount), String.valueOf(totalCount),rateString);
					item.setLevel(String.valueOf(level));
				}else{
					item.setCount("0");
					item.setRate("0.0%");
					item.setLevel("0");
				}
				reportItems.add(item);
				dataBean = null;
				item = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// 综合
			try{
				item = new ReportItem();
				item.setTitle("综合");
				
				try{
					String msgString = jsonObject.getString("15");
					dataBean = (ThemeTypeUserStat) GsonUtils.fromJson(msgString, ThemeTypeUserStat.class);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if( dataBean != null){
					String rateString = "0";
					
					int userCount = 0;
					int totalCount = 0;
					if( AppConfig.cetLevel == 1 ){
						userCount = dataBean.getCet4UseItemCount();
						totalCount = dataBean.getCet4TotalItemCount();
						
						try{
							Double d = dataBean.getCet4PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet4PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}else{
						userCount = dataBean.getCet6UseItemCount();
						totalCount = dataBean.getCet6TotalItemCount();
						
						try{
							Double d = dataBean.getCet6PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet6PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}
					
					item.setCount(String.valueOf(userCount)+"/"+String.valueOf(totalCount));
					
					int  level = getLevel(String.valueOf(userCount), String.valueOf(totalCount),rateString);
					item.setLevel(String.valueOf(level));
				}else{
					item.setCount("0");
					item.setRate("0.0%");
					item.setLevel("0");
				}
				reportItems.add(item);
				dataBean = null;
				item = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// 词汇
			try{
				item = new ReportItem();
				item.setTitle("词汇");
				
				try{
					String msgString = jsonObject.getString("13");
					dataBean = (ThemeTypeUserStat) GsonUtils.fromJson(msgString, ThemeTypeUserStat.class);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if( dataBean != null){
					String rateString = "0";
					
					int userCount = 0;
					int totalCount = 0;
					if( AppConfig.cetLevel == 1 ){
						userCount = dataBean.getCet4UseItemCount();
						totalCount = dataBean.getCet4TotalItemCount();
						
						try{
							Double d = dataBean.getCet4PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet4PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}else{
						userCount = dataBean.getCet6UseItemCount();
						totalCount = dataBean.getCet6TotalItemCount();
						
						try{
							Double d = dataBean.getCet6PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet6PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}
					
					item.setCount(String.valueOf(userCount)+"/"+String.valueOf(totalCount));
					int  level = getLevel(String.valueOf(userCount), String.valueOf(totalCount),rateString);
					item.setLevel(String.valueOf(level));
				}else{
					item.setCount("0");
					item.setRate("0.0%");
					item.setLevel("0");
				}
				reportItems.add(item);
				dataBean = null;
				item = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// 写作
			try{
				item = new ReportItem();
				item.setTitle("写作");
				
				try{
					String msgString = jsonObject.getString("11");
					dataBean = (ThemeTypeUserStat) GsonUtils.fromJson(msgString, ThemeTypeUserStat.class);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if( dataBean != null){
					String rateString = "0";
					
					int userCount = 0;
					int totalCount = 0;
					if( AppConfig.cetLevel == 1 ){
						userCount = dataBean.getCet4UseItemCount();
						totalCount = dataBean.getCet4TotalItemCount();
						
						try{
							Double d = dataBean.getCet4PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet4PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}else{
						userCount = dataBean.getCet6UseItemCount();
						totalCount = dataBean.getCet6TotalItemCount();
						
						try{
							Double d = dataBean.getCet6PointRate().doubleValue();
							if( d > 0){
								item.setRate(formatDouble.format(d));
								rateString = dataBean.getCet6PointRate().toString();
							} else{
								item.setRate("0.0%");
								rateString = "0";
							}
						}catch (Exception e) {
							e.printStackTrace();
							item.setRate("0.0%");
							rateString = "0";
						}
					}
					
					// The writing row shows only the total, while its level is still computed from
					// used/total and the rate.
					item.setCount(String.valueOf(totalCount));
					int  level = getLevel(String.valueOf(userCount), String.valueOf(totalCount),rateString);
					item.setLevel(String.valueOf(level));
				}else{
					item.setCount("0");
					item.setRate("0.0%");
					item.setLevel("0");
				}
				reportItems.add(item);
				dataBean = null;
				item = null;
			}catch (Exception e) {
				e.printStackTrace();
			}
		

		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new adapter is built on every call and the list view is looked up again, so repeated
		// calls simply replace what is shown.
		reportAdapter = new ReportAdapter(RankingAnswerReportActivity.this, reportItems);
		this.reportListView = (ListView) this.findViewById(R.id.listViewReport);
		this.reportListView.setAdapter(reportAdapter);
		reportLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Requires userStat to be set: the total count read is guarded and falls back to 0, but
	 * getUseDays and the summary getters are called without a guard.
	 */
	private void initViews() {
		reportLayout = (LinearLayout) findViewById(R.id.layoutReport);
		recentLayout = (LinearLayout) findViewById(R.id.layoutRankItem);
		
		questionCountView = (TextView) findViewById(R.id.txtQCount);
		questionCountView.setTextSize(ThemeConfig.textSize);
		practiceDaysView =  (TextView) findViewById(R.id.txtQDays);
		practiceDaysView.setTextSize(ThemeConfig.textSize);
		
		typeHeader = (TextView) findViewById(R.id.repTxtType);
		countHeader = (TextView) findViewById(R.id.repTxtUserCount);
		accuracyHeader = (TextView) findViewById(R.id.repTxtCorrectRate);
		scoreHeader = (TextView) findViewById(R.id.repTxtAbilityLevel);
		
		hintView = (TextView) findViewById(R.id.txtRankHint);
		
		int totalCount = 0;
		try{
			if (AppConfig.cetLevel == 1) {
				totalCount = userStat.getCet4ItemCount()
						.intValue();
			} else {
				totalCount = userStat.getCet6ItemCount()
						.intValue();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// The label is 4 characters, so spans use offsets 0..4 for it, 4..length-1 for the line
		// break plus number, and the last character for the unit. Example with 125: length 9,
		// number span 4..8, unit 8..9. Changing the label length means changing these offsets.
		String s = "总答题量\n" + totalCount + "题";
		if (ThemeConfig.dayMode) {
			Spannable sp = new SpannableString(s);
			int length = s.length();		
			// Day mode uses sizes 30/80/36 for label, number and unit; night mode uses 30/60/30
			// and greys the label and unit. The number is green in both.
			sp.setSpan(new AbsoluteSizeSpan(30), 0, 4,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(80), 4, length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new AlignmentSpan.Standard(
							Layout.Alignment.ALIGN_CENTER), 0, length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(115, 192, 28)), 4,
					length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(36), length - 1, length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			questionCountView.setText(sp);
		} else {
			Spannable sp = new SpannableString(s);
			int length = s.length();

			sp.setSpan(new AbsoluteSizeSpan(30), 0, 4,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(151, 169, 183)), 0,
					4, Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(151, 169, 183)),
					length - 1, length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(60), 4, length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new AlignmentSpan.Standard(
							Layout.Alignment.ALIGN_CENTER), 0, length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(115, 192, 28)), 4,
					length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(30), length - 1, length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			questionCountView.setText(sp);
		}

		// Same offset layout as the total count; the number size here is 60 in both modes.
		String s1 = "练习天数\n" + userStat.getUseDays() + "天";
		if (ThemeConfig.dayMode) {
			Spannable sp = new SpannableString(s1);
			int length = s1.length();
			sp.setSpan(new AbsoluteSizeSpan(30), 0, 4,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(60), 4, length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new AlignmentSpan.Standard(
							Layout.Alignment.ALIGN_CENTER), 0, length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(115, 192, 28)), 4,
					length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(30), length - 1, length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			practiceDaysView.setText(sp);
		} else {
			Spannable sp = new SpannableString(s1);
			int length = s1.length();

			sp.setSpan(new AbsoluteSizeSpan(30), 0, 4,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(151, 169, 183)), 0,
					4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(151, 169, 183)),
					length - 1, length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(60), 4, length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sp.setSpan(
					new AlignmentSpan.Standard(
							Layout.Alignment.ALIGN_CENTER), 0, length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(Color.rgb(115, 192, 28)), 4,
					length - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			sp.setSpan(new AbsoluteSizeSpan(30), length - 1, length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			practiceDaysView.setText(sp);
		}
		
		typeHeader.setText("题型");
		countHeader.setText("答题量");
		accuracyHeader.setText("正确率");
		scoreHeader.setText("评星");
		
		typeHeader.setTextColor(ThemeConfig.textColor);
		countHeader.setTextColor(ThemeConfig.textColor);
		accuracyHeader.setTextColor(ThemeConfig.textColor);
		scoreHeader.setTextColor(ThemeConfig.textColor);
		
		typeHeader.setTextSize(ThemeConfig.textSize);
		countHeader.setTextSize(ThemeConfig.textSize);
		accuracyHeader.setTextSize(ThemeConfig.textSize);
		scoreHeader.setTextSize(ThemeConfig.textSize);
		
		// Each of the six separator lines in the layout takes the theme line colour.
		View line1 = (View) findViewById(R.id.vLine1);
		View line2 = (View) findViewById(R.id.vLine2);
		View line3 = (View) findViewById(R.id.vLine3);
		View line4 = (View) findViewById(R.id.vLine4);
		View line5 = (View) findViewById(R.id.vLine5);
		View line6 = (View) findViewById(R.id.vLine6);
		line1.setBackgroundColor(ThemeConfig.lineColor);
		line2.setBackgroundColor(ThemeConfig.lineColor);
		line3.setBackgroundColor(ThemeConfig.lineColor);
		line4.setBackgroundColor(ThemeConfig.lineColor);
		line5.setBackgroundColor(ThemeConfig.lineColor);
		line6.setBackgroundColor(ThemeConfig.lineColor);
		
		LinearLayout sh = (LinearLayout) findViewById(R.id.layoutReportHeader);
		sh.setBackgroundColor(ThemeConfig.sectionColor);
		
		// With fromHome the hint introduces the recommended practice list; otherwise it introduces
		// the user's recent practices.
		if (fromHome) {
			hintView.setText("根据您的综合成绩，推荐您进行以下提升练习");
		} else {
			hintView.setText("他最近完成的练习");
		}

		hintView.setTextColor(ThemeConfig.textColor);
		hintView.setBackgroundColor(ThemeConfig.sectionColor);
		hintView.setTextSize(ThemeConfig.textSize);
		
		questionCountView.setFocusable(true);
		questionCountView.setFocusableInTouchMode(true);
		questionCountView.requestFocus();
		
		summaryView =(TextView)findViewById(R.id.txtSummary);
		summaryView.setTextSize(ThemeConfig.textSize);
		
		summaryLabel =(TextView)findViewById(R.id.txtSummaryLabel);
		summaryLabel.setTextColor(ThemeConfig.textColor);
		summaryLabel.setTextSize(ThemeConfig.textSize);
		
		// The summary block stays hidden unless fromHome. The HTML uses font tags for colour and
		// br for line breaks, which Html.fromHtml renders; the full-width spaces indent the second
		// and third lines under the first count. Counts come from the cet4 or cet6 getters by
		// cetLevel, and the text colour follows the day or night mode.
		if (fromHome) {
			String tmpString="";
			if( AppConfig.cetLevel == 1 ){
				if( ThemeConfig.dayMode ){
					tmpString = "<font color=#333333>共参加："+"</font>"
						+"<font color=#73C01C>"+userStat.getCet4ZtCount()+"</font> <font color=#333333>次四级真题训练</font><br>"
						+"　　　　<font color=#73C01C>"+userStat.getCet4ZxCount()+"</font> <font color=#333333>次四级专项提升</font><br>"
						+"　　　　<font color=#73C01C>"+userStat.getCet4CcCount()+"</font> <font color=#333333>次四级考前冲刺</font>";
				}else{
					tmpString = "<font color=#97a7b7>共参加："+"</font>"
					+"<font color=#73C01C>"+userStat.getCet4ZtCount()+"</font> <font color=#97a7b7>次四级真题训练</font><br>"
					+"　　　　<font color=#73C01C>"+userStat.getCet4ZxCount()+"</font> <font color=#97a7b7>次四级专项提升</font><br>"
					+"　　　　<font color=#73C01C>"+userStat.getCet4CcCount()+"</font> <font color=#97a7b7>次四级考前冲刺</font>";
				}
			}else{
				if( ThemeConfig.dayMode ){
					tmpString = "<font color=#333333>共参加："+"</font>"
					+"<font color=#73C01C>"+userStat.getCet6ZtCount()+"</font> <font color=#333333>次六级真题训练</font><br>"
					+"　　　　<font color=#73C01C>"+userStat.getCet6ZxCount()+"</font> <font color=#333333>次六级专项提升</font><br>"
					+"　　　　<font color=#73C01C>"+userStat.getCet6CcCount()+"</font> <font color=#333333>次六级考前冲刺</font>";
				}else{
					tmpString = "<font color=#97a7b7>共参加："+"</font>"
						+"<font color=#73C01C>"+userStat.getCet6ZtCount()+"</font> <font color=#97a7b7>次六级真题训练</font><br>"
						+"　　　　<font color=#73C01C>"+userStat.getCet6ZxCount()+"</font> <font color=#97a7b7>次六级专项提升</font><br>"
						+"　　　　<font color=#73C01C>"+userStat.getCet6CcCount()+"</font> <font color=#97a7b7>次六级考前冲刺</font>";
				}
			}
			summaryView.setText(Html.fromHtml(tmpString));
			summaryView.setVisibility(View.VISIBLE);
			summaryLabel.setVisibility(View.VISIBLE);
		}
		
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setTextColor(ThemeConfig.textColor);
		title.setTextSize(ThemeConfig.textSize);
	}
	
	/**
	 * Declared here but assigned in initViews.
	 */
	private TextView summaryView = null;
	private TextView summaryLabel = null;

	/**
	 * Fills recentItems from a paged response: when pageRows is above zero, each result gives a
	 * title from NAME, a count from COR_ITEM_COUNT and, stored in the rate field, ITEM_COUNT.
	 * Empty values and the literal text "null" become "0". The hint is hidden when there are no
	 * rows or parsing fails, but the adapter is still set with whatever rows were read before a
	 * failure, and the layout is shown.
	 */
	void loadRecentRecords(String result) {
		if (recentItems == null) {
			recentItems = new ArrayList();
		} else {
			recentItems.clear();
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			
			// pageRows is parsed as an int; a missing or non-numeric value throws into the outer
			// catch, which hides the hint.
			if( Integer.parseInt(AppConfig.getJsonString(jsonObject, "pageRows"))>0 ){
				JSONArray jsonArrayData = jsonObject.getJSONArray("results");
				
				for (int i = 0; i < jsonArrayData.length(); i++) {
					JSONObject obj = (JSONObject) jsonArrayData.opt(i);
					ReportItem item = new ReportItem();
					
					String title = obj.getString("NAME").trim();
					item.setTitle(title);
					
					String arrString = obj.getString("COR_ITEM_COUNT").trim();
					if (arrString != null && arrString.length() > 0
							&& !arrString.contentEquals("null")) {
						item.setCount(arrString);
					} else {
						item.setCount("0");
					}
					
					String totalString = obj.getString("ITEM_COUNT").trim();
					if (totalString != null && totalString.length() > 0
							&& !totalString.contentEquals("null")) {
						item.setRate(totalString);
					} else {
						item.setRate("0");
					}
	
					recentItems.add(item);
				}
	
				// pageRows can be positive while results is empty, so the row count is checked
				// again after the loop.
				if (recentItems.size() <= 0) {
					// 没有最近练习记录
					hintView.setVisibility(View.GONE);
				} 
			}else{
				Toast.makeText(RankingAnswerReportActivity.this, "没有最近练习记录", Toast.LENGTH_SHORT).show();
				hintView.setVisibility(View.GONE);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			hintView.setVisibility(View.GONE);
		}
		
		recentAdapter = new RecentAdapter(RankingAnswerReportActivity.this, recentItems);
		recentListView = (ListView) findViewById(R.id.listViewRankItem);
		recentListView.setAdapter(recentAdapter);

		recentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the lower list with four fixed practice titles using the RecentAdapter variant that
	 * takes a flag; a click goes to PracticeItemClickListener. The title order must stay in step
	 * with the cases in startPractice.
	 */
	final void showPracticeList() {

		List<String> titles = new ArrayList<String>();
		titles.add("听力提升练习");
		titles.add("阅读提升练习");
		titles.add("综合提升练习");
		titles.add("词汇提升练习");

		recentAdapter = new RecentAdapter(RankingAnswerReportActivity.this,
				titles, true);
		recentListView = (ListView) findViewById(R.id.listViewRankItem);
		// Selector and divider drawables follow the day or night mode; the divider height is set
		// again after setDivider in both branches.
		if (ThemeConfig.dayMode) {
			recentListView.setSelector(R.drawable.listselector_cyan);
			recentListView
					.setDivider(this.getResources().getDrawable(R.drawable.day_line));
			recentListView.setDividerHeight(1);
		} else {
			recentListView
					.setSelector(R.drawable.listselector_grey);
			recentListView
					.setDivider(this.getResources().getDrawable(R.drawable.night_line));
			recentListView.setDividerHeight(1);
		}

		recentListView.setAdapter(recentAdapter);

		recentLayout.setVisibility(View.VISIBLE);

		recentListView.setOnItemClickListener(new PracticeItemClickListener(this));

	}
	
	/**
	 * 加载正确率统计图
	 */
	final void showCorrectRateChart(String result) {
		// Parses correctRate and finishTime per result when size is above zero. A rate such as
		// "0.85" becomes 85.0; finishTime is read as epoch milliseconds and shown as "MM/dd", or
		// as an empty label when it does not parse. A rate that does not parse ends the loop
		// through the outer catch, keeping earlier rows. The two lists are then copied in reverse,
		// so results [a, b, c] plot as [c, b, a].
		ArrayList correctRates = new ArrayList();
		ArrayList dates = new ArrayList();
		
		try{
			JSONObject jsonObject = new JSONObject(result);
			if( Integer.parseInt(AppConfig.getJsonString(jsonObject, "size"))>0 ){
				JSONArray jsonArrayData = jsonObject.getJSONArray("results");
				for (int i = 0; i < jsonArrayData.length(); i++) {
					JSONObject obj = (JSONObject) jsonArrayData.opt(i);
					
					Float d = Float.valueOf(obj.getString("correctRate").trim());
					d = d * 100; 
					correctRates.add(d);
					
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
					String finishTime = obj.optString("finishTime", "").trim();
					String tmpString="";
					if( finishTime != null){
						try{
							// SimpleDateFormat.format accepts any Number as milliseconds, so the
							// BigDecimal works here.
							tmpString = sdf.format(BigDecimal.valueOf(Long.valueOf(finishTime)));
						}catch (Exception e) {
							tmpString="";
							e.printStackTrace();
						}
					}
					// Dates are added once per rate, even when empty, so both lists keep the same
					// length; the reverse copy below relies on this for dates.get(i).
					dates.add(tmpString);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList cr = new ArrayList();
		ArrayList rd = new ArrayList();
		
		if( correctRates.size() > 0 ){
			for( int i = correctRates.size()-1; i >=0; i-- ){
				cr.add(correctRates.get(i));
				rd.add(dates.get(i));
			}
		}
		
		reportView = (ReportMyView)findViewById(R.id.vReport);
		reportView.setData(screenWidth, cr, rd,RankingAnswerReportActivity.this);
		reportView.invalidate();
		reportView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets requestType 1 and posts the Base64 form of buildStatsQuery as field "q". Base64.DEFAULT
	 * adds line breaks to the encoded text; getBytes uses the platform default charset.
	 */
	final void requestPracticeStats() {
		requestType = 1;
		List<NameValuePair> postParams=new ArrayList<NameValuePair>();
		String params = buildStatsQuery();
		String tstr = new String(Base64.encode(params.getBytes(),
				Base64.DEFAULT));
		postParams.add(new BasicNameValuePair("q", tstr));
		String request_url =  AppConfig.serverUrl + AppConfig.practiceStatsPath;
		ResponseCallback callBack = new ResponseCallback(RankingAnswerReportActivity.this);
		task = new ReadDataTask(RankingAnswerReportActivity.this, request_url, postParams, callBack,
				true);
		task.execute("");
	}
	
	/**
	 * Same request pattern as requestPracticeStats, with requestType 2, the correct-rate query and
	 * the correct-rate path.
	 */
	final void requestCorrectRates() {
		requestType = 2;
		List<NameValuePair> postParams=new ArrayList<NameValuePair>();
		String params = buildCorrectRateQuery();
		String tstr = new String(Base64.encode(params.getBytes(),
				Base64.DEFAULT));
		postParams.add(new BasicNameValuePair("q", tstr));
		String request_url =  AppConfig.serverUrl + AppConfig.correctRatePath;
		ResponseCallback callBack = new ResponseCallback(RankingAnswerReportActivity.this);
		task = new ReadDataTask(RankingAnswerReportActivity.this, request_url, postParams, callBack,
				true);
		task.execute("");
	}
	
	/**
	 * Started from onCreate; sets requestType 0 before the task runs.
	 */
	private void requestRecentPractices() {
		requestType = 0;
		List<NameValuePair> recentParams=new ArrayList<NameValuePair>();
		String jparams = buildRecentQuery();
		String tstr = new String(Base64.encode(jparams.getBytes(),
				Base64.DEFAULT));
		recentParams.add(new BasicNameValuePair("q", tstr));
		String request_url =  AppConfig.serverUrl + AppConfig.recentPracticePath;
		ResponseCallback callBack = new ResponseCallback(RankingAnswerReportActivity.this);
		task = new ReadDataTask(RankingAnswerReportActivity.this, request_url, recentParams, callBack,
				true);
		task.execute("");
	}
	
	/**
	 * Query for practice stats: length 15, first page, user id in str0.
	 */
	private String buildStatsQuery() {
		QueryBean query = new QueryBean();
		query.setLength(15);
		query.setPageNum(1);
		query.setStr0(String.valueOf(userStat.getUserId()));
		return GsonUtils.toJson(query);
	}
	
	/**
	 * Query for correct rates: length 3, first page, user id in str0 and "2" in str1.
	 */
	private String buildCorrectRateQuery() {
		QueryBean query = new QueryBean();
		query.setLength(3);
		query.setPageNum(1);
		query.setStr0(String.valueOf(userStat.getUserId()));
		query.setStr1("2");
		return GsonUtils.toJson(query);
	}
	
	/**
	 * Query for recent practices: length 10, first page, user id in str0 and the level in str10.
	 */
	private String buildRecentQuery() {
		QueryBean query = new QueryBean();
		query.setLength(10);
		query.setPageNum(1);
		query.setStr0(String.valueOf(userStat.getUserId()));
		if( AppConfig.cetLevel == 1 ){
			query.setStr10("1");// 四级
		}else{
			query.setStr10("2");// 六级
		} 
		return GsonUtils.toJson(query);
	}

	/**
	 * Uses titleView and backButton, so it must run after initBackButton. The title text is 5
	 * larger than the theme text size.
	 */
	private void applyTheme() {
		this.rootLayout = (LinearLayout) findViewById(R.id.workAnswer);
		rootLayout.setBackgroundColor(ThemeConfig.backgroundColor);

		this.titleBar = (RelativeLayout) findViewById(R.id.header);
		titleBar.setBackgroundColor(ThemeConfig.headerColor);

		this.divider = (View) findViewById(R.id.divider);
		divider.setBackgroundColor(ThemeConfig.lineColor);

		titleView.setTextColor(ThemeConfig.titleColor);
		titleView.setTextSize(ThemeConfig.textSize + 5);

		if (ThemeConfig.dayMode) {
			backButton
					.setBackgroundResource(R.drawable.usercenter_back_day);
		} else {
			backButton
					.setBackgroundResource(R.drawable.usercenter_back_night);
		}
	}

	/**
	 * Assigned in applyTheme.
	 */
	private LinearLayout rootLayout = null;
	private RelativeLayout titleBar = null;
	private View divider = null;

	/**
	 * Call order matters: fromHome and userStat must be read before initBackButton and initViews,
	 * which use them, and applyTheme needs the views that initBackButton looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_answer_report);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		
		// Registers this activity with the application object.
		MyApplication.getInstance().addActivity(this);
		// Without a "TopUserStat" extra this is null and initViews fails on its first unguarded
		// read.
		userStat = (TopUserStat) getIntent().getSerializableExtra("TopUserStat");
		fromHome = getIntent().getBooleanExtra("FROMHOME", false);
		initBackButton();
		initViews();
		requestRecentPractices();
		applyTheme();
	}

	/**
	 * Delegates to the base class only.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Delegates to the base class only.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	Boolean loaded = false;
}
