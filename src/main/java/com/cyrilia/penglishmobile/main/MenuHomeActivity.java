/*
 * Runs the home screen of the practice app as a support-library Fragment. The screen has a header
 * with practice days, answered count and an exam countdown, four section rows with accuracy,
 * badges and trend icons, an expandable list of practice categories, banners, and a subscription
 * expiry notice. onCreateView inflates the layout, finds the views, starts the user-statistics
 * request, seeds the list titles without counts, and then calls refreshView and attachContext in
 * that order. Network requests go through ReadDataTask with callback objects built around this
 * fragment, and showStats turns the returned JSON into count strings kept in fields that
 * refreshView reuses when restyling. Colours and sizes come from the static ThemeConfig fields and
 * the exam level from AppConfig.examType; a change to the default shared preferences calls
 * refreshLevel, which refetches only when that level has changed.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.exam.ExamHomeActivity;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.ranking.ReportMyView;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.LoadingView;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.bean.QueryBean;
import com.evneto.bean.ThemeTypeUserStat;
import com.evneto.bean.TopUserStat;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The preference listener interface is registered on the default shared preferences in
 * onCreateView and removed in onDestroy; every callback goes to refreshLevel.
 */
public class MenuHomeActivity extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener{

	ExpandableListView listView;
	Context context;
	private ImageButton menuButton;
	ImageButton messageButton;
	private TextView levelTitle;
	
	LoadingView loadingView=null;
	TextView listeningText=null;
	TextView readingText=null;
	TextView comprehensiveText=null;
	TextView vocabularyText=null;
	
	private TextView listeningBadge=null;
	private TextView readingBadge=null;
	private TextView comprehensiveBadge=null;
	private TextView vocabularyBadge=null;
	
	private TextView practiceDaysText=null;
	private TextView answeredCountText=null;
	private TextView examCountdownText=null;
	ImageView headerImage;
	
	MenuAdapter adapter;
	/**
	 * Five group titles in the order listening, reading, comprehensive, vocabulary, writing, held
	 * as HTML font markup. onCreateView, refreshView and showStats rebuild this array and
	 * childTitles together and then notify the adapter.
	 */
	String [] groupTitles = null;
	/**
	 * One child array per group; only index 2 has entries (cloze, translation and mistake titles),
	 * so only the third group has children to expand.
	 */
	String [][] childTitles = null;
	
	ImageView bannerView = null;
	private ReportMyView reportView = null;
	
	ReadDataTask requestTask=null;
	private int screenWidth = 0;
	TopUserStat userStat = null;
	private int examLevel = 1;
	/**
	 * Indexed 0 to 3 for the listening, reading, comprehensive and vocabulary rows in
	 * updateTrendIcons. Slots start null, and getTrend returns 2 for a null slot because the
	 * resulting exception is caught, which draws the flat icon.
	 */
	JSONArray[] recentResults = new JSONArray[4];
	int expandedIndex = 0;
	
	private Boolean freeAccess = false;
	 
	private LinearLayout headerLayout = null;
	private LinearLayout contentLayout = null;
	private View divider1=null;
	View divider2= null;
	private View divider3=null;
	private View divider4=null;
	private View divider5 = null;
	
	LinearLayout trialLayout = null;
	TextView footerText = null;
	
	/**
	 * updateCountTexts replaces a null practiceDays or answeredCount with "0" before building the
	 * header spans.
	 */
	String practiceDays = null;
	String answeredCount = null;
	/**
	 * These count strings stay null until showStats fills them as "used/total" text (writingCount
	 * holds only a total); refreshView rebuilds the titles with counts only once listeningCount is
	 * non-null.
	 */
	String listeningCount = null;
	String readingCount = null;
	String comprehensiveCount = null;
	String vocabularyCount = null;
	String writingCount = null;
	String mistakeCount = null;
	String clozeCount = null;
	String translationCount = null;
	
	/**
	 * At most one of these flags takes effect: refreshView checks them in the order listening,
	 * reading, comprehensive, vocabulary and highlights only the first that is true.
	 */
	Boolean listeningSelected = false;
	Boolean readingSelected = false;
	Boolean vocabularySelected = false;
	Boolean comprehensiveSelected = false;
	
	private String cachedThemeData = null;
	
	RelativeLayout expiryBanner = null;
	TextView expiryText = null;
	private TextView renewText = null;
	
	private SharedPreferences loginPrefs=null;
	
	ImageView secondBanner = null;
	
	ArrayList cachedList = null;
	
	ThemeHelper helper = null;
	
	/**
	 * One listener instance is shared by both banners and the report chart, so all three route
	 * their clicks through the same MenuClickListener.
	 */
	private View.OnClickListener clickListener = new MenuClickListener(this);
	

	/**
	 * Picks a theme id uniformly at random from a fixed list per section: type 1 draws from three
	 * ids, type 3 from two, and any other type returns null. For type 1, nextInt(3) yields 0, 1 or
	 * 2, so each of the three ids has a one-in-three chance. Each catch branch supplies one fixed
	 * id for its section.
	 */
	String pickRandomThemeId(int sectionType){
		 
		String themeId = null;
		 
		 if(sectionType==1)
		 {
		  try{
		   
			  int[] themeIds = new int[] { 1004,1008,1003};
			  
			  Random r = new Random();
			  int seq = r.nextInt(themeIds.length);
			  int selected = themeIds[seq];
			  
			  themeId = String.valueOf(selected);
		  }catch(Exception error){
			  themeId = String.valueOf(1003);
		  }
		 }else if(sectionType==3){
		  try{
			   
				  int[] themeIds = new int[] { 1006,1005};
				  
				  Random r = new Random();
				  int seq = r.nextInt(themeIds.length);
				  int selected = themeIds[seq];
				  
				  themeId = String.valueOf(selected);
				  
			  }catch(Exception error){
				  themeId = String.valueOf(1005);
			  }
		 }
		 
		 return themeId;
		}
	
	/**
	 * Applies the current ThemeConfig colours and sizes to the header, list and row views and
	 * refreshes the title, list titles, count texts and expiry notice. With a non-null root it
	 * first looks up the containers, dividers and expiry views. With null, as onActivityResult
	 * passes for code 763, it reuses the references found earlier, so it needs onCreateView to
	 * have run once. levelTitle, menuButton, messageButton, bannerView, the row texts and the
	 * badges are dereferenced without null checks.
	 */
	private void refreshView(View rootView){
		
		if(rootView!=null){
		
			headerLayout = (LinearLayout)rootView.findViewById(R.id.linear_main_header);
			contentLayout = (LinearLayout)rootView.findViewById(R.id.content_container);
			divider1=(View)rootView.findViewById(R.id.main_divider1);
			divider2=(View)rootView.findViewById(R.id.main_divider2);
			divider3=(View)rootView.findViewById(R.id.main_divider3);
			divider4=(View)rootView.findViewById(R.id.main_divider4);
			divider5 = (View)rootView.findViewById(R.id.main_divider5);
			
			expiryText = (TextView)rootView.findViewById(R.id.txt_expiry);
			renewText = (TextView)rootView.findViewById(R.id.txt_renew);
			expiryBanner = (RelativeLayout)rootView.findViewById(R.id.rel_trial);
			renewText.setOnClickListener(new RenewClickListener(this));
		}
		
		// Runs on every restyle, so the message icon follows the MessageNum value in the
		// "shared_login" preferences and any pending money message can pop up here.
		checkMessages();
		
		headerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		contentLayout.setBackgroundColor(ThemeConfig.panelColor);
		levelTitle.setTextColor(ThemeConfig.titleColor);
		// The title is set five units larger than the base ThemeConfig.textSize; setTextSize with
		// a single number uses scaled pixels.
		levelTitle.setTextSize(ThemeConfig.textSize+5);
		divider1.setBackgroundColor(ThemeConfig.dividerColor);
		
		if(ThemeConfig.isDarkTheme){
			menuButton.setBackgroundResource(R.drawable.btn_menu);		
			messageButton.setBackgroundResource(R.drawable.btn_menu);
			bannerView.setBackgroundResource(R.drawable.img_header_main);
		}else{
			menuButton.setBackgroundResource(R.drawable.btn_menu_day);		
			messageButton.setBackgroundResource(R.drawable.btn_menu_day);
			bannerView.setBackgroundResource(R.drawable.img_header_main_day);
		}
		
		divider2.setBackgroundColor(ThemeConfig.dividerColor);
		divider3.setBackgroundColor(ThemeConfig.dividerColor);
		divider4.setBackgroundColor(ThemeConfig.dividerColor);
		divider5.setBackgroundColor(ThemeConfig.dividerColor);
	    
		// examType 1 selects the first title; any other value, including 0, selects the second.
		if(AppConfig.examType==1){
			levelTitle.setText("四级备考");	
		}else{
			levelTitle.setText("六级备考");
		}
		
		// Keeping examLevel in step here stops refreshLevel from treating this restyle as a level
		// change and refetching.
		examLevel = AppConfig.examType;
		
		 // The counts go between small tags after each big heading, so listeningCount "12/340"
		 // renders the heading followed by "(12/340)". The dark theme uses black text and the
		 // light theme a grey-blue. This branch calls notifyDataSetInvalidated, while showStats
		 // calls notifyDataSetChanged for the same arrays.
		 if(this.listeningCount!=null){
			 
			 String listeningTitle,readingTitle,comprehensiveTitle,vocabularyTitle,writingTitle,mistakeTitle,clozeTitle,translationTitle;
			 
			 if(ThemeConfig.isDarkTheme){
				 listeningTitle = "<font color=#000000><big>听力专项</big><small>(" + listeningCount + ")</small></font>";
				 readingTitle = "<font color=#000000><big>阅读专项</big><small>(" + readingCount + ")</small></font>";
				 comprehensiveTitle = "<font color=#000000><big>综合专项</big><small>(" + comprehensiveCount + ")</small></font>";
				 vocabularyTitle = "<font color=#000000><big>词汇专项</big><small>(" + vocabularyCount + ")</small></font>";
				 writingTitle = "<font color=#000000><big>写作专项</big><small>(" + writingCount + ")</small></font>";
				 mistakeTitle = "<font color=#000000><big>改错题</big><small>(" + mistakeCount + ")</small></font>";
				 clozeTitle = "<font color=#000000><big>完型填空</big><small>(" + clozeCount + ")</small></font>";
				 translationTitle = "<font color=#000000><big>翻译题</big><small>(" + translationCount + ")</small></font>";
			 }else{
				 listeningTitle = "<font color=#97a7b7><big>听力专项</big><small>(" + listeningCount + ")</small></font>";
				 readingTitle = "<font color=#97a7b7><big>阅读专项</big><small>(" + readingCount + ")</small></font>";
				 comprehensiveTitle = "<font color=#97a7b7><big>综合专项</big><small>(" + comprehensiveCount + ")</small></font>";
				 vocabularyTitle = "<font color=#97a7b7><big>词汇专项</big><small>(" + vocabularyCount + ")</small></font>";
				 writingTitle = "<font color=#97a7b7><big>写作专项</big><small>(" + writingCount + ")</small></font>";
				 mistakeTitle = "<font color=#97a7b7><big>改错题</big><small>(" + mistakeCount + ")</small></font>";
				 clozeTitle = "<font color=#97a7b7><big>完型填空</big><small>(" + clozeCount + ")</small></font>";
				 translationTitle = "<font color=#97a7b7><big>翻译题</big><small>(" + translationCount + ")</small></font>";
			 }
			 
			 groupTitles = new String[] { listeningTitle, readingTitle,comprehensiveTitle,vocabularyTitle,writingTitle };
             childTitles = new String[][] { { },{},{clozeTitle,translationTitle,mistakeTitle},{},{}};
             
             adapter.notifyDataSetInvalidated();
			 
		 }
		 
		 practiceDaysText.setTextSize(ThemeConfig.textSize);
		 answeredCountText.setTextSize(ThemeConfig.textSize);
		 examCountdownText.setTextSize(ThemeConfig.textSize);
		 
		 // All four rows are reset to the theme colour first, so a previously highlighted row
		 // loses its green before the selected one is recoloured.
		 this.listeningText.setTextColor(ThemeConfig.textColor);
		 this.readingText.setTextColor(ThemeConfig.textColor);
		 this.comprehensiveText.setTextColor(ThemeConfig.textColor);
		 this.vocabularyText.setTextColor(ThemeConfig.textColor);
		 
		 if(listeningSelected){
			 listeningText.setTextColor(getResources().getColor(R.color.green_title_text));
		 }else if(readingSelected){
			 readingText.setTextColor(getResources().getColor(R.color.green_title_text));
		 }else if(comprehensiveSelected){
			 comprehensiveText.setTextColor(getResources().getColor(R.color.green_title_text));
		 }else if(vocabularySelected){
			 vocabularyText.setTextColor(getResources().getColor(R.color.green_title_text));
	     }
		 
		 listeningText.setTextSize(ThemeConfig.textSize-4);
		 readingText.setTextSize(ThemeConfig.textSize-4);
		 comprehensiveText.setTextSize(ThemeConfig.textSize-4);
		 vocabularyText.setTextSize(ThemeConfig.textSize-4);
		 
		 listeningBadge.setTextSize(ThemeConfig.textSize-4);
		 readingBadge.setTextSize(ThemeConfig.textSize-4);
		 comprehensiveBadge.setTextSize(ThemeConfig.textSize-4);
		 vocabularyBadge.setTextSize(ThemeConfig.textSize-4);
		 
		 // The three header texts are rebuilt because their span colours differ between the dark
		 // and light themes.
		 this.updateCountTexts();
		 
		 if(footerText!=null){
			 this.footerText.setTextColor(ThemeConfig.textColor);
			 this.footerText.setTextSize(ThemeConfig.textSize+2);
		 }
		 
		 if(this.reportView!=null){
			 this.reportView.invalidate();
		 }
		 
		 // setDivider takes the divider height from the drawable's intrinsic height, so each
		 // branch sets the height back to 1 pixel afterwards.
		 if(this.listView!=null){
		
		  this.listView.setBackgroundColor(ThemeConfig.backgroundColor);
		  if(ThemeConfig.isDarkTheme){
			  listView.setSelector(R.drawable.expand_list_item_selector);
			 listView.setDivider(this.getResources().getDrawable(R.drawable.list_divider_background));
			 listView.setChildDivider(this.getResources().getDrawable(R.drawable.list_divider_background));
			 listView.setDividerHeight(1); 
		  }else{
              listView.setSelector(R.drawable.expand_list_item_selector_day);
			 listView.setDivider(this.getResources().getDrawable(R.drawable.list_divider_background_day));
			 listView.setChildDivider(this.getResources().getDrawable(R.drawable.list_divider_background_day));
			 listView.setDividerHeight(1); 
		  }
		 }
		 
		 // A trial with at most 16 days left shows the trial count. Otherwise, 0 or fewer days
		 // shows the expired text, 1 to 10 days shows the remaining days, and more than 10 hides
		 // the banner. For example, trialDays 3 with remainingDays 20 hides it, while trialDays 3
		 // with remainingDays 12 shows the three trial days. Nothing changes while
		 // AppConfig.userInfo is null.
		 if(AppConfig.userInfo!=null){
			  int days = AppConfig.remainingDays;
			  
			  if(AppConfig.trialDays >0 && days <=16){
			   expiryText.setText("试用还剩" + String.valueOf(AppConfig.trialDays) + "天，请购买包月套餐");
			   
			  }else{
			   if(days<=0){
			       expiryText.setText("使用时间已到期，请购买包月套餐");
			   }else if(days<=10){
			   expiryText.setText("使用时间还剩" + String.valueOf(days) + "天，请及时续费");
			  }else{
			    expiryBanner.setVisibility(View.GONE);
			  }
		   }
		 }
	}
	
	/**
	 * Opens ExamHomeActivity for the given theme id with request code 891; onActivityResult
	 * answers that code by reloading the user statistics. With freeAccess set it launches straight
	 * away. Otherwise, 0 or fewer remaining days first triggers LoginActivity.loadUserBean, and
	 * the count is read again afterwards. A trial user with at most 16 days still launches and
	 * also sees a toast, a non-trial user at 0 or fewer days gets the purchase dialog, and anyone
	 * else launches.
	 */
	void startExam(String themeId){
		
		if(!freeAccess){
			
			if(AppConfig.remainingDays <=0){
				LoginActivity.loadUserBean(this.getActivity());
			}
			
			int days = AppConfig.remainingDays;
			
			  if(AppConfig.trialDays >0 && days <=16){
		
		     Intent intent = new Intent(context,ExamHomeActivity.class);
		     intent.putExtra("THEME_TYPE_ID", themeId);
		     startActivityForResult(intent,891); //启动答题页面
		     Toast.makeText(getActivity(), "您当前状态为试用用户，请及时充值", Toast.LENGTH_SHORT).show();
			  }else{
		       if(days <=0){
		    	   
		    	   this.showPurchaseDialog("若想继续使用请购买包月服务");
		    	   
		       }else{
		         Intent intent = new Intent(context,ExamHomeActivity.class);
		         intent.putExtra("THEME_TYPE_ID", themeId);
		         startActivityForResult(intent,891); //启动答题页面
		       }
		   }
		}else{
			Intent intent = new Intent(context,ExamHomeActivity.class);
	        intent.putExtra("THEME_TYPE_ID", themeId);
	        startActivityForResult(intent,891); //启动答题页面
		}
	}
	
	 /**
	  * Builds the accuracy chart from result items. Each CORRECT_RATE string is scaled by 100
	  * (0.85 becomes 85.0), and each FINISH_TIME millisecond string becomes an MM/dd label. A bad
	  * date leaves an empty label but keeps the point; any other failure stops the loop and keeps
	  * the points read so far.
	  */
	 void showReport(JSONArray data){
		 
		 ArrayList<Float> points = new ArrayList<Float>();
		 ArrayList<String> dates = new ArrayList<String>();
		 
		 try{
			 for(int i=0;i<data.length();i++){
				 JSONObject item = (JSONObject)data.opt(i);
				 float point = Float.valueOf(item.getString("CORRECT_RATE").trim()) * 100;
				 SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		       
			   	 String dateText = item.getString("FINISH_TIME").trim();
			   	 if(dateText!=null){
			   		 String displayDate = "";
			   		 try{
			             // DateFormat.format accepts a Number and treats it as milliseconds since
			             // the epoch, which is why the parsed long is wrapped in a BigDecimal.
			             displayDate = sdf.format(BigDecimal.valueOf(Long.valueOf(dateText)));
			   		 }catch(Exception errDate){
			   			errDate.printStackTrace();
			   		 }
			   		 dates.add(displayDate);
			   		 points.add(point);
			   	 }
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 
		 ArrayList<Float> ysData = new ArrayList<Float>();
		 ArrayList<String> xsData = new ArrayList<String>();
		 
		 // Points are copied in reverse, so the last item in the array is plotted first: items A,
		 // B, C reach the chart as C, B, A.
		 if(points.size()>0){
			 for(int i=points.size()-1;i>=0;i--){
				 ysData.add(points.get(i));
				 xsData.add(dates.get(i));
			 }
		 }
		 
		 // The chart is looked up through the host activity on first use and then kept; its clicks
		 // share clickListener.
		 if(this.reportView==null){
		   reportView= (ReportMyView)getActivity().findViewById(R.id.sub_chart);
		   reportView.setOnClickListener(clickListener);
		 }
		 
		 reportView.setData(screenWidth, ysData, xsData, this.getActivity());
		 reportView.invalidate();
		 reportView.setVisibility(View.VISIBLE);
	 }
	 
	 /**
	  * Only the POINT values of the first and last elements are compared, so results in between do
	  * not affect the trend. An empty POINT string counts as 0, while a missing key, a null array
	  * or an empty array throws inside the try and yields 2. A single element is compared with
	  * itself and yields 0. The final return 2 is reached only when a value parses to NaN, since
	  * every comparison with NaN is false. Example: first "60" and last "75" give -1.
	  */
	 private int getTrend(JSONArray data){
		 
		 //0 first and last point equal
		 //-1 last point higher than first
		 //1 last point lower than first
		 //2 invalid data
		 
		 try{
			  
			  float x,y;
			  
			  String pointValue1 = ((JSONObject)data.opt(0)).getString("POINT");
			  if(pointValue1 !=null&&pointValue1.length()>0){
				  x = Float.valueOf(pointValue1);
			  }else{
				  x = 0;
			  }
			  String pointValue2 = ((JSONObject)data.opt(data.length()-1)).getString("POINT");
			  if(pointValue2 !=null&&pointValue2.length()>0){
				  y = Float.valueOf(pointValue2);
			  }else{
				  y = 0;
			  }
			  if(y>x){
				 return -1;
			  }else if(y<x){
				 return 1;
			  }else if(y==x){
				 return 0;
			  }
			  
		  }catch (Exception err){
			  err.printStackTrace();
			  return 2;
		  }
		  return 2;
	 }
	 
	 /**
	  * Sends the user-statistics request. The loading indicator is shown first; then the JSON from
	  * buildUserQuery is Base64 encoded and posted as parameter "q" to baseUrl plus userStatsPath,
	  * with a StatsCallback holding this fragment. requestTask is shared with the other fetch
	  * methods, so it refers only to the latest request started.
	  */
	 private void fetchUserStats(){

			     ActivityUtils.showLoading(getActivity());
			     
					List< NameValuePair> params = new ArrayList<NameValuePair>();
					
					String query = this.buildUserQuery();
					
					// Base64.DEFAULT wraps long output and ends with a newline, so the encoded
					// value carries line breaks; getBytes uses the platform default charset.
					String strResult = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));

					params.add(new BasicNameValuePair("q",strResult));
					
					String requestUrl = AppConfig.baseUrl + AppConfig.userStatsPath;
					
					StatsCallback callback = new StatsCallback(this);
					    
					requestTask = new ReadDataTask(this.getActivity(), requestUrl, params, callback,true);
					if(requestTask!=null){
						requestTask.execute("");
					}
		 
	 }
	 
	 /**
	  * Redraws the trend icons on all four rows and highlights the row whose index equals type (0
	  * listening, 1 reading, 2 comprehensive, 3 vocabulary). Every other row gets the plain icon,
	  * a transparent background and the theme text colour, so a type outside 0 to 3 clears all
	  * highlights. A trend of 1 selects the up drawable, -1 the down drawable, and 0 or 2 the flat
	  * one. Example: type 1 with recentResults[1] ending higher than it starts (trend -1) gives
	  * the reading row the selected down icon.
	  */
	 void updateTrendIcons(int type){
		 
		int trend1 = this.getTrend(recentResults[0]);  
			   
		if(type==0){
				if(trend1==1){
						listeningText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up_selected, 0);
				}else if(trend1 ==-1){
					 	listeningText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down_selected, 0);
				}else{
					 	listeningText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat_selected, 0);
				}
				
			listeningText.setBackgroundColor(this.getResources().getColor(R.color.list_item_selected));
			listeningText.setTextColor(this.getResources().getColor(R.color.green_title_text));
	  }else{
				if(trend1==1){
						listeningText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up, 0);
				}else if(trend1 ==-1){
					 	listeningText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down, 0);
				}else{
					listeningText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat, 0);
				}
				
			listeningText.setBackgroundColor(Color.TRANSPARENT);
			listeningText.setTextColor(ThemeConfig.textColor);
		 }
			             
		 int trend2 = this.getTrend(recentResults[1]);  
			   
		 if(type==1){
				if(trend2==1){
						readingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up_selected, 0);
				}else if(trend2 ==-1){
					 	readingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down_selected, 0);
				}else{
					 	readingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat_selected, 0);
				}
				
				readingText.setBackgroundColor(this.getResources().getColor(R.color.list_item_selected));
			    readingText.setTextColor(this.getResources().getColor(R.color.green_title_text));
	     }else{
		
				if(trend2==1){
						readingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up, 0);
				}else if(trend2 ==-1){
					 	readingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down, 0);
				}else{
					 	readingText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat, 0);
				}
				
				readingText.setBackgroundColor(Color.TRANSPARENT);
				readingText.setTextColor(ThemeConfig.textColor);
		 }
			             
	     int trend3 = this.getTrend(recentResults[2]);
		 
		 if(type==2){
				if(trend3==1){
						comprehensiveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up_selected, 0);
				}else if(trend3 ==-1){
					    comprehensiveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down_selected, 0);
				}else{
					    comprehensiveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat_selected, 0);
				}
				
				comprehensiveText.setBackgroundColor(this.getResources().getColor(R.color.list_item_selected));
			    comprehensiveText.setTextColor(this.getResources().getColor(R.color.green_title_text));
	     }else{
		
				if(trend3==1){
						comprehensiveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up, 0);
				}else if(trend3 ==-1){
					 	comprehensiveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down, 0);
				}else{
					 	comprehensiveText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat, 0);
				}
				
				comprehensiveText.setBackgroundColor(Color.TRANSPARENT);
			    comprehensiveText.setTextColor(ThemeConfig.textColor);
		 }
			             
	     int trend4 = this.getTrend(recentResults[3]);
		 
		 if(type==3){
				if(trend4==1){
						vocabularyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up_selected, 0);
				}else if(trend4 ==-1){
					 	vocabularyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down_selected, 0);
				}else{
					 	vocabularyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat_selected, 0);
				}
				
				vocabularyText.setBackgroundColor(this.getResources().getColor(R.color.list_item_selected));
			    vocabularyText.setTextColor(this.getResources().getColor(R.color.green_title_text));
	     }else{
		
				if(trend4==1){
						vocabularyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_up, 0);
				}else if(trend4 ==-1){
					 	vocabularyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_down, 0);
				}else{
					 	vocabularyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.recent_flat, 0);
				}
				
				vocabularyText.setBackgroundColor(Color.TRANSPARENT);
			    vocabularyText.setTextColor(ThemeConfig.textColor);
		 }
	}
	
	/**
	 * Finds the row, badge and header-stat views in the freshly inflated layout, sets placeholder
	 * rows at 0.0%, and attaches one click listener per row. It must run before refreshView, which
	 * uses these fields without null checks.
	 */
	private void initViews(View view){
		
		listeningText = (TextView) view.findViewById(R.id.view_listening);
		readingText = (TextView) view.findViewById(R.id.view_reading);
		comprehensiveText = (TextView) view.findViewById(R.id.view_comprehensive);
		vocabularyText = (TextView) view.findViewById(R.id.view_vocabulary); 
		practiceDaysText = (TextView) view.findViewById(R.id.text_stats_days);
		practiceDaysText.setTextSize(ThemeConfig.textSize);
		answeredCountText = (TextView) view.findViewById(R.id.text_stats_answered);
		answeredCountText.setTextSize(ThemeConfig.textSize);
		examCountdownText = (TextView) view.findViewById(R.id.text_stats_exam);
		examCountdownText.setTextSize(ThemeConfig.textSize);
		
		this.listeningText.setTextColor(ThemeConfig.textColor);
		this.readingText.setTextColor(ThemeConfig.textColor);
		this.comprehensiveText.setTextColor(ThemeConfig.textColor);
		this.vocabularyText.setTextColor(ThemeConfig.textColor);
		
		listeningText.setTextSize(ThemeConfig.textSize-4);
		readingText.setTextSize(ThemeConfig.textSize-4);
		comprehensiveText.setTextSize(ThemeConfig.textSize-4);
		vocabularyText.setTextSize(ThemeConfig.textSize-4);
		
		this.listeningBadge = (TextView)view.findViewById(R.id.badge_listening);
		this.readingBadge = (TextView)view.findViewById(R.id.badge_reading);
		this.comprehensiveBadge =(TextView)view.findViewById(R.id.badge_comprehensive);
		this.vocabularyBadge = (TextView)view.findViewById(R.id.badge_vocabulary);
		
		listeningBadge.setTextSize(ThemeConfig.textSize-4);
		readingBadge.setTextSize(ThemeConfig.textSize-4);
		comprehensiveBadge.setTextSize(ThemeConfig.textSize-4);
		vocabularyBadge.setTextSize(ThemeConfig.textSize-4);
		
		// The placeholder texts match the format showStats writes later, so the rows look the same
		// before the first response arrives.
		listeningText.setText("听力专项 正确率 0.0%");
		readingText.setText("阅读专项 正确率 0.0%");
		comprehensiveText.setText("综合专项 正确率 0.0%");
		vocabularyText.setText("词汇专项 正确率 0.0%");
		
		
		this.updateCountTexts();
		
		listeningText.setOnClickListener(new ListeningClickListener(this));
		comprehensiveText.setOnClickListener(new ComprehensiveClickListener(this));
		vocabularyText.setOnClickListener(new VocabularyClickListener(this));
		readingText.setOnClickListener(new ReadingClickListener(this));
	}
	
	/**
	 * Fills the rows and list counts from the statistics JSON, an object keyed by theme id: "11"
	 * writing, "12" listening, "13" vocabulary, "14" reading, "15" comprehensive, "1010"
	 * translation, "1009" mistakes, "1007" cloze. Each value is a JSON string that Gson parses
	 * into ThemeTypeUserStat, and AppConfig.examType == 1 chooses the Cet4 getters over the Cet6
	 * ones. Each block reparses the whole string in its own try, so a missing key or a null getter
	 * blanks only that one count.
	 */
	void showStats(String jsonString){
		 
		 try{
		     
		     // The "0.0%" pattern multiplies by 100 and keeps one decimal, so a rate of 0.856 is
		     // shown as 85.6%.
		     DecimalFormat df = new DecimalFormat("0.0%"); 
		     
		     String writingTotal;
			 try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("11"),ThemeTypeUserStat.class);
			     // writing shows only the total; the use count is read but not kept
			     if(AppConfig.examType==1){  
			       stat.getCet4UseItemCount().toString();
			       writingTotal = stat.getCet4TotalItemCount().toString();
			     }else{
			    	 stat.getCet6UseItemCount().toString();
			    	 writingTotal = stat.getCet6TotalItemCount().toString();
			     }	
			 }catch(Exception error){
				 error.printStackTrace();
				 writingTotal = "";
			 }
			 
			 String listeningProgress;
			 try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("12"),ThemeTypeUserStat.class);
			     String listeningUse;
			     String listeningTotal;
			     double listeningRate;
			     if(AppConfig.examType==1){  
			       listeningUse = stat.getCet4UseItemCount().toString(); 
			       listeningTotal = stat.getCet4TotalItemCount().toString();
			       try{
			         listeningRate = stat.getCet4PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 listeningRate = 0.0;
			       }
			     }else{
			       listeningUse = stat.getCet6UseItemCount().toString(); 
			       listeningTotal = stat.getCet6TotalItemCount().toString();
			       try{
			         listeningRate = stat.getCet6PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 listeningRate = 0.0;
			       }
			     }	
			     
			     // The badge shows "0" only when the formatted rate is shorter than five
			     // characters, which happens for rates below about 9.95%. A rate of 0.0 gives
			     // "0.0%" (four characters, badge shown), while 0.12 gives "12.0%" (five
			     // characters, badge hidden). A failed rate getter falls back to 0.0 and so shows
			     // the badge.
			     String listeningRateText = df.format(listeningRate);
			     if(listeningRateText.length()<5){
			    	 listeningBadge.setVisibility(View.VISIBLE);
			    	 listeningBadge.setText("0");
			     }else{
			    	 listeningBadge.setVisibility(View.INVISIBLE);
			    	 listeningBadge.setText("");
			     }
			     
			     listeningText.setText("听力专项 正确率 "+ listeningRateText);
			     // Progress reads used/total; for example, 12 used of 340 gives "12/340".
			     listeningProgress = listeningUse + "/" + listeningTotal;
			     
			 }catch(Exception error){
				 error.printStackTrace();
				 listeningProgress = "";
			 }
			     
			 String vocabularyProgress;
			 try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("13"),ThemeTypeUserStat.class);
			     String vocabularyUse;
			     String vocabularyTotal;
			     double vocabularyRate;
			     if(AppConfig.examType==1){  
			       vocabularyUse = stat.getCet4UseItemCount().toString(); 
			       vocabularyTotal = stat.getCet4TotalItemCount().toString();
			       try{
				     vocabularyRate = stat.getCet4PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 vocabularyRate = 0.0;
			       }
			     }else{
			       vocabularyUse = stat.getCet6UseItemCount().toString(); 
			       vocabularyTotal = stat.getCet6TotalItemCount().toString();
			       try{
				     vocabularyRate = stat.getCet6PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 vocabularyRate = 0.0;
			       }
			     }	
			     
			     String vocabularyRateText = df.format(vocabularyRate);
			     if(vocabularyRateText.length()<5){
			    	 vocabularyBadge.setVisibility(View.VISIBLE);
			    	 vocabularyBadge.setText("0");
			     }else{
			    	 vocabularyBadge.setVisibility(View.INVISIBLE);
			    	 vocabularyBadge.setText("");
			     }
			     
			     vocabularyText.setText("词汇专项 正确率 "+ vocabularyRateText);
			     vocabularyProgress = vocabularyUse + "/" + vocabularyTotal;
			 }catch(Exception error){
				error.printStackTrace();
				vocabularyProgress = "";
			 }
			 
			 String readingProgress;
			 try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("14"),ThemeTypeUserStat.class);
			     String readingUse;
			     String readingTotal;
			     double readingRate;
			     if(AppConfig.examType==1){  
			       readingUse = stat.getCet4UseItemCount().toString(); 
			       readingTotal = stat.getCet4TotalItemCount().toString();
			       try{
				     readingRate = stat.getCet4PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 readingRate = 0.0;
			       }
			     }else{
			       readingUse = stat.getCet6UseItemCount().toString(); 
			       readingTotal = stat.getCet6TotalItemCount().toString();
			       try{
				     readingRate = stat.getCet6PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 readingRate = 0.0;
			       }
			     }	
			     
			     String readingRateText = df.format(readingRate);
			     if(readingRateText.length()<5){
			    	 readingBadge.setVisibility(View.VISIBLE);
			    	 readingBadge.setText("0");
			     }else{
			    	 readingBadge.setVisibility(View.INVISIBLE);
			    	 readingBadge.setText("");
			     }
			     
			     readingText.setText("阅读专项 正确率 "+ readingRateText);
			     readingProgress = readingUse + "/" + readingTotal;
			 }catch(Exception error){
				error.printStackTrace();
				readingProgress = "";
			 }
			     
			 String comprehensiveProgress;
			 try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("15"),ThemeTypeUserStat.class);
			     String comprehensiveUse;
			     String comprehensiveTotal;
			     double comprehensiveRate;
			     if(AppConfig.examType==1){  
			       comprehensiveUse = stat.getCet4UseItemCount().toString(); 
			       comprehensiveTotal = stat.getCet4TotalItemCount().toString();
			       try{
				     comprehensiveRate = stat.getCet4PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 comprehensiveRate = 0.0;
			       }
			     }else{
			       comprehensiveUse = stat.getCet6UseItemCount().toString(); 
			       comprehensiveTotal = stat.getCet6TotalItemCount().toString();
			       try{
				     comprehensiveRate = stat.getCet6PointRate().doubleValue();
			       }catch(Exception err1){
			    	 err1.printStackTrace();
			    	 comprehensiveRate = 0.0;
			       }
			     }	
			     
			     String comprehensiveRateText = df.format(comprehensiveRate);
			     if(comprehensiveRateText.length()<5){
			    	 this.comprehensiveBadge.setVisibility(View.VISIBLE);
			    	 this.comprehensiveBadge.setText("0");
			     }else{
			    	 this.comprehensiveBadge.setVisibility(View.INVISIBLE);
			    	 this.comprehensiveBadge.setText("");
			     }
			     
			     comprehensiveText.setText("综合专项 正确率 "+ comprehensiveRateText);
			     comprehensiveProgress = comprehensiveUse + "/" + comprehensiveTotal;
				     
			 }catch(Exception error){
				error.printStackTrace();
				comprehensiveProgress = "";
			  }
			     
			// Translation, mistake and cloze have no row of their own, so only their used/total
			// counts are read, with no rate.
			String translationProgress;
			try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("1010"),ThemeTypeUserStat.class);
			     String translationUse;
			     String translationTotal;
			     if(AppConfig.examType==1){  
			       translationUse = stat.getCet4UseItemCount().toString(); 
			       translationTotal = stat.getCet4TotalItemCount().toString();
			     }else{
			       translationUse = stat.getCet6UseItemCount().toString(); 
			       translationTotal = stat.getCet6TotalItemCount().toString();
			     }	
			     translationProgress = translationUse + "/" + translationTotal;
			 }catch(Exception error){
				error.printStackTrace();
				translationProgress = "";
			  }
			 
			 String mistakeProgress;
			 try{
				 JSONObject practiceResult=new JSONObject(jsonString);
			     ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("1009"),ThemeTypeUserStat.class);
			     String mistakeUse;
			     String mistakeTotal;
			     if(AppConfig.examType==1){  
			       mistakeUse = stat.getCet4UseItemCount().toString(); 
			       mistakeTotal = stat.getCet4TotalItemCount().toString();
			     }else{
			       mistakeUse = stat.getCet6UseItemCount().toString(); 
			       mistakeTotal = stat.getCet6TotalItemCount().toString();
			     }	
			     mistakeProgress = mistakeUse + "/" + mistakeTotal;
			 }catch(Exception error){
				error.printStackTrace();
				mistakeProgress = "";
			  }
			     
			 String clozeProgress;
		     try{
		       JSONObject practiceResult=new JSONObject(jsonString);
		       ThemeTypeUserStat stat  = (ThemeTypeUserStat) GsonUtils.fromJson(practiceResult.getString("1007"),ThemeTypeUserStat.class);
		       String clozeUse;
		       String clozeTotal;
		       if(AppConfig.examType==1){  
		    	clozeUse = stat.getCet4UseItemCount().toString(); 
			    clozeTotal = stat.getCet4TotalItemCount().toString();
		       }else{
		         clozeUse = stat.getCet6UseItemCount().toString(); 
			     clozeTotal = stat.getCet6TotalItemCount().toString();
		       }	
		       clozeProgress = clozeUse + "/" + clozeTotal;
		     }catch(Exception error){
			    error.printStackTrace();	   
			    clozeProgress = "";
		     }
		      
		
		     // The counts are stored in fields so refreshView can rebuild the same titles after a
		     // theme change without another request.
		     this.listeningCount = listeningProgress;
		     this.readingCount = readingProgress;
		     this.comprehensiveCount = comprehensiveProgress;
		     this.vocabularyCount = vocabularyProgress;
		     this.writingCount = writingTotal;
		     this.mistakeCount = mistakeProgress;
		     this.clozeCount = clozeProgress;
		     this.translationCount = translationProgress;

			 
		     String listeningTitle,readingTitle,comprehensiveTitle,vocabularyTitle,writingTitle,mistakeTitle,clozeTitle,translationTitle;
			 
			 if(ThemeConfig.isDarkTheme){
		
				 listeningTitle = "<font color=#000000><big>听力专项</big><small>(" + listeningCount + ")</small></font>";
				 readingTitle = "<font color=#000000><big>阅读专项</big><small>(" + readingCount + ")</small></font>";
				 comprehensiveTitle = "<font color=#000000><big>综合专项</big><small>(" + comprehensiveCount + ")</small></font>";
				 vocabularyTitle = "<font color=#000000><big>词汇专项</big><small>(" + vocabularyCount + ")</small></font>";
				 writingTitle = "<font color=#000000><big>写作专项</big><small>(" + writingCount + ")</small></font>";
				 mistakeTitle = "<font color=#000000><big>改错题</big><small>(" + mistakeCount + ")</small></font>";
				 clozeTitle = "<font color=#000000><big>完型填空</big><small>(" + clozeCount + ")</small></font>";
				 translationTitle = "<font color=#000000><big>翻译题</big><small>(" + translationCount + ")</small></font>";
			 }else{
			
				 listeningTitle = "<font color=#97a7b7><big>听力专项</big><small>(" + listeningCount + ")</small></font>";
				 readingTitle = "<font color=#97a7b7><big>阅读专项</big><small>(" + readingCount + ")</small></font>";
				 comprehensiveTitle = "<font color=#97a7b7><big>综合专项</big><small>(" + comprehensiveCount + ")</small></font>";
				 vocabularyTitle = "<font color=#97a7b7><big>词汇专项</big><small>(" + vocabularyCount + ")</small></font>";
				 writingTitle = "<font color=#97a7b7><big>写作专项</big><small>(" + writingCount + ")</small></font>";
				 mistakeTitle = "<font color=#97a7b7><big>改错题</big><small>(" + mistakeCount + ")</small></font>";
				 clozeTitle = "<font color=#97a7b7><big>完型填空</big><small>(" + clozeCount + ")</small></font>";
				 translationTitle = "<font color=#97a7b7><big>翻译题</big><small>(" + translationCount + ")</small></font>";
			 }
			 
			 groupTitles = new String[] { listeningTitle, readingTitle,comprehensiveTitle,vocabularyTitle,writingTitle };
             childTitles = new String[][] { { },{},{clozeTitle,translationTitle,mistakeTitle},{},{}};
             // postInvalidate queues a redraw and may be called from any thread.
             adapter.notifyDataSetChanged();
			 				
			 listView.postInvalidate();
			 
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		}
	 }
	 
	 /**
	  * Renders the three header stats as two-line spans: a small label, a large green number and a
	  * small unit character. The number span starts at the label length, so it also covers the
	  * line break, and it ends one character before the end. Example: practiceDays "12" gives a
	  * string of length 8, with the label at 0–4, the number at 4–7 and the unit at 7–8.
	  */
	 final void updateCountTexts(){
		if(this.practiceDays ==null){
		    this.practiceDays= "0";
		 }
		     
		 String spanStr = "练习天数" + '\n'+
		                   this.practiceDays+ "天";
		     
		 if(ThemeConfig.isDarkTheme){
			 Spannable spanText = new SpannableString(spanStr);
		     int spanLength = spanStr.length();
		     // AbsoluteSizeSpan with a bare int size is in pixels, so these sizes do not follow
		     // screen density or ThemeConfig.textSize.
		     spanText.setSpan(new AbsoluteSizeSpan(25), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText.setSpan(new AbsoluteSizeSpan(50), 4, spanLength-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		     spanText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		     spanText.setSpan(new ForegroundColorSpan(Color.rgb(115,192,28)), 4, spanLength-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		     spanText.setSpan(new AbsoluteSizeSpan(20), spanLength-1, spanLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     this.practiceDaysText.setText(spanText);
		 }else{
			 // The light theme also paints the label and unit grey, while in the dark theme they
			 // keep the TextView's own colour; the dark theme also draws this unit at 20 pixels
			 // instead of 25.
			 Spannable spanText = new SpannableString(spanStr);
		     int spanLength = spanStr.length();
		     spanText.setSpan(new AbsoluteSizeSpan(25), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText.setSpan(new ForegroundColorSpan(Color.rgb(151,169,183)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText.setSpan(new ForegroundColorSpan(Color.rgb(151,169,183)), spanLength-1, spanLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText.setSpan(new AbsoluteSizeSpan(50), 4, spanLength-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		     spanText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		     spanText.setSpan(new ForegroundColorSpan(Color.rgb(115,192,28)), 4, spanLength-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		     spanText.setSpan(new AbsoluteSizeSpan(25), spanLength-1, spanLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     this.practiceDaysText.setText(spanText);
		 }
		 
		 if(this.answeredCount==null){
		     this.answeredCount= "0";
		 }
		 
		 // The answered label is three characters long, so its spans split at index 3 instead of
		 // 4.
		 String answered = "答题量"+'\n'+
		                    this.answeredCount+"题";
		     
		 if(ThemeConfig.isDarkTheme){
		     Spannable spanText2 = new SpannableString(answered);
		     int spanLength3 = answered.length();
		     spanText2.setSpan(new AbsoluteSizeSpan(25), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText2.setSpan(new AbsoluteSizeSpan(50), 3, spanLength3-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spanText2.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanLength3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spanText2.setSpan(new ForegroundColorSpan(Color.rgb(115,192,28)),3, spanLength3-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spanText2.setSpan(new AbsoluteSizeSpan(25), spanLength3-1, spanLength3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			 this.answeredCountText.setText(spanText2);
		 }else{
			 Spannable spanText2 = new SpannableString(answered);
		     int spanLength3 = answered.length();
		     spanText2.setSpan(new AbsoluteSizeSpan(25), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText2.setSpan(new ForegroundColorSpan(Color.rgb(151,169,183)), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText2.setSpan(new ForegroundColorSpan(Color.rgb(151,169,183)), spanLength3-1, spanLength3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		     spanText2.setSpan(new AbsoluteSizeSpan(50), 3, spanLength3-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spanText2.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanLength3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spanText2.setSpan(new ForegroundColorSpan(Color.rgb(115,192,28)),3, spanLength3-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 spanText2.setSpan(new AbsoluteSizeSpan(25), spanLength3-1, spanLength3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			 this.answeredCountText.setText(spanText2);
		 }
		     
		 // A ParseException from getDaysToExam skips the countdown update, leaving whatever text
		 // it showed before.
		 try{
		     String countdow = "距离考试"+'\n'+
		                        String.valueOf(this.getDaysToExam())+"天";
		     if(ThemeConfig.isDarkTheme){
			     Spannable spanText3 = new SpannableString(countdow);
			     int spanLength4 = countdow.length();
			     spanText3.setSpan(new AbsoluteSizeSpan(25), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			     spanText3.setSpan(new AbsoluteSizeSpan(50), 4, spanLength4-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			     spanText3.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanLength4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			     spanText3.setSpan(new ForegroundColorSpan(Color.rgb(115,192,28)), 4, spanLength4-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			     spanText3.setSpan(new AbsoluteSizeSpan(25), spanLength4-1, spanLength4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			     this.examCountdownText.setText(spanText3);
		   }else{
		    	 Spannable spanText3 = new SpannableString(countdow);
			     int spanLength4 = countdow.length();
			     spanText3.setSpan(new AbsoluteSizeSpan(25), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			     spanText3.setSpan(new ForegroundColorSpan(Color.rgb(151,169,183)), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			     spanText3.setSpan(new ForegroundColorSpan(Color.rgb(151,169,183)), spanLength4-1, spanLength4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			     spanText3.setSpan(new AbsoluteSizeSpan(50), 4, spanLength4-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			     spanText3.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanLength4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			     spanText3.setSpan(new ForegroundColorSpan(Color.rgb(115,192,28)), 4, spanLength4-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			     spanText3.setSpan(new AbsoluteSizeSpan(25), spanLength4-1, spanLength4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			     this.examCountdownText.setText(spanText3);}
		 }catch(ParseException e){
			 e.printStackTrace();
		 }
	 }
	 
	 /**
	  * Same request pattern as fetchUserStats, but without the loading indicator: it posts the
	  * query for one theme type to themeStatsPath with a ThemeStatsCallback.
	  */
	 final void fetchThemeStats(String themeTypeId){
			  
			    List< NameValuePair> params = new ArrayList<NameValuePair>();
			    
			    String query = this.buildThemeQuery(themeTypeId);
				
				String strResult = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));
				
				params.add(new BasicNameValuePair("q",strResult));
				
				String requestUrl = AppConfig.baseUrl + AppConfig.themeStatsPath;
				
				ThemeStatsCallback callback = new ThemeStatsCallback(this);
				    
				requestTask = new ReadDataTask(this.getActivity(), requestUrl, params, callback,true);
				if(requestTask!=null){
					requestTask.execute("");
				}
	     }
	  
	  /**
	   * If no user id is cached, LoginActivity.loadUserBean is called first and AppConfig.userId
	   * is read afterwards. The query asks for page 1 with length 10 and carries the user id in
	   * str0.
	   */
	  private String buildUserQuery(){
		  
		     if(AppConfig.userId==null||AppConfig.userId.length()<=0){
				LoginActivity.loadUserBean(this.getActivity());
			 }
				
				QueryBean bean = new QueryBean();
				
				bean.setLength(10);
				bean.setPageNum(1); //page 1
				bean.setStr0(AppConfig.userId);
				
				return GsonUtils.toJson(bean);
	  }
	  
	  /**
	   * Query for one theme type: user id in str0, theme type in str1, and str10 "1" when examType
	   * is 1, otherwise "2".
	   */
	  private String buildThemeQuery(String themeTypeId){
		 
		   if(AppConfig.userId==null||AppConfig.userId.length()<=0){
				LoginActivity.loadUserBean(this.getActivity());
			}
			
			QueryBean bean = new QueryBean();
					
			bean.setStr0(AppConfig.userId);
			bean.setStr1(themeTypeId);
			
			if(AppConfig.examType==1){
			  bean.setStr10("1");
		   }else{
			  bean.setStr10("2");
		    }
			
			return GsonUtils.toJson(bean);
	  }
	  
	  /**
	   * Posts the encoded buildRecentQuery JSON to recentResultsPath; the RecentResultsCallback is
	   * given this fragment.
	   */
	  final void fetchRecentResults(){
		   
		    List< NameValuePair> params = new ArrayList<NameValuePair>();
		    
		    String query = this.buildRecentQuery();
			
			String strResult = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));
			
			params.add(new BasicNameValuePair("q",strResult));
			
			String requestUrl = AppConfig.baseUrl + AppConfig.recentResultsPath;
			
			RecentResultsCallback callback = new RecentResultsCallback(this);
			    
			this.requestTask = new ReadDataTask(this.getActivity(), requestUrl, params, callback,true);
			if(this.requestTask!=null){
				this.requestTask.execute("");
			}
	  }
	  
      /**
       * Shows the purchase dialog with the notice as its only line; TextUtils.join over a single
       * item returns that item unchanged, so no <br> is added.
       */
      private void showPurchaseDialog(String notice){
		   
		   ArrayList<String> messages = new ArrayList<String>();
		   PurchaseCallback callback = new PurchaseCallback(this);
		   messages.add(notice);
		   MyDialog_TextView confirm = new MyDialog_TextView(this.getActivity(),TextUtils.join("<br>",messages),"立即购买","我已购买",callback);
	       confirm.show();
	 }
	  
	  /**
	   * The length given to the constructor is replaced by setLength(12), so the query asks for 12
	   * items on page 1, with "a" in str11.
	   */
	  private String buildRecentQuery(){
		     
		   if(AppConfig.userId==null||AppConfig.userId.length()<=0){
			     LoginActivity.loadUserBean(this.getActivity());
			 }
			
			QueryBean bean = new QueryBean(1,10);
			bean.setPageNum(1);
			bean.setLength(12);
			bean.setStr0(AppConfig.userId);
			bean.setStr11("a");
			return GsonUtils.toJson(bean);
		 }
	  
	  /**
	   * Acts only when AppConfig.examType differs from the level last shown: it updates the title,
	   * hides the banner and trial layout, and reloads the user statistics.
	   * onSharedPreferenceChanged calls this for any key, and the comparison keeps unrelated
	   * preference writes from triggering requests.
	   */
	  final void refreshLevel(){
		  if(examLevel != AppConfig.examType){
			    examLevel = AppConfig.examType;	
			    if(AppConfig.examType==1){
					this.levelTitle.setText("四级备考");	
				}else{
					this.levelTitle.setText("六级备考");
				}
			    
			  bannerView.setVisibility(View.GONE);
			  this.trialLayout.setVisibility(View.GONE);
			  this.fetchUserStats();
		  }
	  }
	  
	  /**
	   * Reads the "shared_login" preferences, a different store from the default preferences this
	   * fragment listens to. A positive MessageNum switches the message button icon. A positive
	   * MessageMoneycnt shows the stored text in a dialog and is then reset to 0 with commit, so
	   * the dialog appears once rather than on every refreshView.
	   */
	  private void checkMessages(){
		   SharedPreferences sharedPref=this.getActivity().getSharedPreferences("shared_login", Context.MODE_PRIVATE);
		   int number = sharedPref.getInt("MessageNum", 0);
		   if(number>0){
			   messageButton.setImageResource(R.drawable.msg_number);
		   }else{
			   messageButton.setImageResource(R.drawable.menu_message);
		   }
		   
		   int moneycnt = sharedPref.getInt("MessageMoneycnt", 0);
		   if(moneycnt>0){
			   ArrayList<String> messages = new ArrayList<String>();
			   messages.add(sharedPref.getString("MessageMoneyStr", ""));
		       MessageCallback callback = new MessageCallback(this);
		       MyDialog_TextView confirm = new MyDialog_TextView(this.getActivity(),TextUtils.join("<br>",messages),"确认","取消",callback);
		       confirm.show();
		   
		       SharedPreferences.Editor editor = sharedPref.edit();
		       editor.putInt("MessageMoneycnt", 0);
		       editor.commit();
		   }
	  }
	  
	  /**
	   * Requests the ad list with a plain "adtype" parameter instead of a Base64 query, and calls
	   * execute directly without the null check the other fetches use.
	   */
	  final void fetchAds(){
		   List< NameValuePair> params = new ArrayList<NameValuePair>();
		   params.add(new BasicNameValuePair("adtype","A0001"));
		   String requestUrl = AppConfig.baseUrl + AppConfig.adsPath;
		   AdCallback callback = new AdCallback(this);
		   requestTask = new ReadDataTask(this.getActivity(), requestUrl, params, callback,true);
		   requestTask.execute("");
	  }
	  
	  /**
	   * Returns whole days until the next exam date, taking the third Saturdays of June and
	   * December from formatExamDate. Dates are compared by formatted day first, so the exam day
	   * itself returns 0 even though todayDate carries the current time and the parsed exam date
	   * sits at midnight. The millisecond difference is divided by one day with integer division,
	   * which truncates the time of day: at 10:00 three calendar days before, 2 days 14 hours
	   * remain and 2 is returned.
	   */
	  public long getDaysToExam() throws ParseException {
		  
		   Date todayDate = new Date(); 						
		   long intervalDays=0;  			
		            
		   SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd"); 	
		   Calendar calc = Calendar.getInstance();             
		   int year      = calc.get(Calendar.YEAR);                
		   
		   Date examDate6month= sdf.parse(formatExamDate(year, 6, 3, 7));
		   Date examDate12month= sdf.parse(formatExamDate(year, 12, 3, 7));
		   
		   if(sdf.format(todayDate).equals(sdf.format(examDate6month))||sdf.format(todayDate).equals(sdf.format(examDate12month)))
		   {
			   // today is an exam day
			   intervalDays=0;
		   }
		   else if(todayDate.before(examDate6month))
		   {
			   System.out.println("---如果6月份的考试还没有过------------");  
			   System.out.println(examDate6month); 	  
			   System.out.println("---------------");   	          
			   
			   intervalDays=(examDate6month.getTime()-todayDate.getTime())/(1000*60*60*24);
		   }			               
		   else if(todayDate.after(examDate6month)&&todayDate.before(examDate12month))
		   {
			   System.out.println("----如果今年6月份的已经过了，12月份的还未到，那么----------");    
			   System.out.println(examDate12month);    					     
			   System.out.println("---------------");      
			   
			   intervalDays=(examDate12month.getTime()-todayDate.getTime())/(1000*60*60*24);  				     			     
		   }
		   else
		   {   
			   // both exams of this year are over, count to next June
			   Date examDateNextyear= sdf.parse(formatExamDate(calc.get(Calendar.YEAR)+1,6,3,7));
			   // After the December exam, the count targets June of the following year, computed
			   // with the same week and weekday.
			   intervalDays=(examDateNextyear.getTime()-todayDate.getTime())/(1000*60*60*24);
		   }
		   
		   return intervalDays;
	}
	
	// date of the given weekday in the given week of the month
	public String formatExamDate(int year,int month,int week,int day){
		    // Lays the month out in Sunday-start weeks: firstWeekDays + day gives the date of
		    // weekday day (1 Sunday to 7 Saturday) in the week containing the 1st, and each later
		    // week adds 7. Example: a month whose 1st is a Wednesday (4) gives firstWeekDays -3,
		    // so week 3, day 7 lands on -3 + 14 + 7 = 18, the third Saturday. Results below 1 roll
		    // back into the previous month because Calendar is lenient by default.
		    Calendar cal = Calendar.getInstance();
		    // Calendar months are zero-based, hence month-1.
		    cal.set(year, month-1, 1);
		    int dayOfWeekStart = cal.get(Calendar.DAY_OF_WEEK);   //1-SUN,2-MON,3-TUE,4-WED,5-THU,6-FRI,7-SAT
		    int firstWeekDays;
		    // A Sunday start gives 0, the same value the general formula 1 - 1 would give.
		    if (dayOfWeekStart == Calendar.SUNDAY) {
		        firstWeekDays = 0;
		    } else {
		        firstWeekDays = Calendar.SUNDAY - dayOfWeekStart;
		    }

		    cal.set(Calendar.DAY_OF_MONTH, firstWeekDays + (week - 1) * 7 + day);
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    return sdf.format(cal.getTime());
	}
	
	/**
	 * Stores the context later used for exam intents and installs the group and child click
	 * listeners; listView must already be set, which onCreateView ensures by calling this last.
	 */
	public void attachContext(Context context){
		 	
	      this.context = context;
	      listView.setOnChildClickListener(new ChildClickListener(this));
	      listView.setOnGroupClickListener(new GroupClickListener(this));
	}
	
	/**
	 * The button listeners are attached here, after onCreateView has found both buttons.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);   
            
       menuButton.setOnClickListener(new MenuButtonListener(this));
 	   messageButton.setOnClickListener(new MessageButtonListener(this));
    }
	
	/**
	 * Code 891 comes back from startExam: the banner and trial layout are hidden and the
	 * statistics reloaded. Code 763 restyles with the stored view references, and result 9999 is
	 * passed on to the host activity, which is then finished. The super call runs for every code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 891 ) {
	        bannerView.setVisibility(View.GONE);
	        trialLayout.setVisibility(View.GONE);
	        this.fetchUserStats(); 
		}else if(requestCode == 763 ) {
			refreshView(null);
			
			if(resultCode==9999){
				this.getActivity().setResult(9999);
				this.getActivity().finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Order matters here: screenWidth is read before the banners are sized, the list titles and
	 * adapter exist before refreshView, and attachContext runs last because it needs listView.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	
    	// Listens on the default shared preferences; the listener is removed in onDestroy.
    	loginPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        loginPrefs.registerOnSharedPreferenceChangeListener(this);
    	
    	screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    	
        // Inflating with a null parent means the root element's own layout parameters are not
        // applied.
        View view = inflater.inflate(R.layout.menu_main, null);
        menuButton = (ImageButton)view.findViewById(R.id.button_menu);
        messageButton = (ImageButton)view.findViewById(R.id.button_message);
        levelTitle = (TextView) view.findViewById(R.id.text_level);
        
        bannerView = (ImageView)view.findViewById(R.id.img_banner);
        bannerView.setOnClickListener(clickListener);
        
        // Both banners keep a fixed aspect ratio on a 720 base width. On a 1080-pixel screen the
        // first is 1080*377/720 = 565 pixels tall (integer division drops the .5), and the second
        // is 1080*140/720 = 210.
        int imageHeight = screenWidth *377/720;
        
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,imageHeight));
        
        secondBanner = (ImageView)view.findViewById(R.id.img_banner2);
        secondBanner.setOnClickListener(clickListener);
        
        int imageHeight2 = screenWidth *140/720;
        secondBanner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,imageHeight2));
        
        trialLayout = (LinearLayout)view.findViewById(R.id.linear_trial);
        footerText = (TextView)view.findViewById(R.id.text_footer);
        
        if(AppConfig.examType==1){
			this.levelTitle.setText("四级备考");	
		}else{
			this.levelTitle.setText("六级备考");
		}
        
        examLevel = AppConfig.examType;
        
        if(headerImage ==null){
          headerImage = (ImageView)view.findViewById(R.id.main_header);
        }
        // The statistics request starts here, before initViews runs and before the adapter is
        // created.
        this.fetchUserStats();
        this.initViews(view);
         // The initial titles carry no counts, since none have been received yet.
         String listeningTitle,readingTitle,comprehensiveTitle,vocabularyTitle,writingTitle,mistakeTitle,clozeTitle,translationTitle;
		 
		 if(ThemeConfig.isDarkTheme){
			 listeningTitle = "<font color=#000000><big>听力专项</big></font>";
			 readingTitle = "<font color=#000000><big>阅读专项</big></font>";
			 comprehensiveTitle = "<font color=#000000><big>综合专项</big></font>";
			 vocabularyTitle = "<font color=#000000><big>词汇专项</big></font>";
			 writingTitle = "<font color=#000000><big>写作专项</big></font>";
			 mistakeTitle = "<font color=#000000><big>改错题</big></font>";
			 clozeTitle = "<font color=#000000><big>完型填空</big></font>";
			 translationTitle = "<font color=#000000><big>翻译题</big></font>";
		 }else{
			 listeningTitle = "<font color=#97a7b7><big>听力专项</big></font>";
			 readingTitle = "<font color=#97a7b7><big>阅读专项</big></font>";
			 comprehensiveTitle = "<font color=#97a7b7><big>综合专项</big></font>";
			 vocabularyTitle = "<font color=#97a7b7><big>词汇专项</big></font>";
			 writingTitle = "<font color=#97a7b7><big>写作专项</big></font>";
			 mistakeTitle = "<font color=#97a7b7><big>改错题</big></font>";
			 clozeTitle = "<font color=#97a7b7><big>完型填空</big></font>";
			 translationTitle = "<font color=#97a7b7><big>翻译题</big></font>";
		 }
		 
		 groupTitles = new String[] { listeningTitle, readingTitle,comprehensiveTitle,vocabularyTitle,writingTitle};
         childTitles = new String[][] { { },{},{clozeTitle,translationTitle,mistakeTitle},{},{}};
         
         adapter = new MenuAdapter(this,view.getContext());
    	 listView = (ExpandableListView) view.findViewById(R.id.expand_list);
    	 listView.setAdapter(adapter);
    	 listView.setGroupIndicator(null);

    	 this.refreshView(view);
    	 this.attachContext(view.getContext());
        
    	return view;
    	   
    }
	
	/**
	 * Unregisters the preference listener, recycles the banner's drawing-cache bitmap if one
	 * exists and is not already recycled, then drops the drawable and the banner reference before
	 * the superclass teardown.
	 */
	@Override
    public void onDestroy(){
		if(loginPrefs!=null){
			loginPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		if(bannerView!=null){
			Bitmap bitmap = bannerView.getDrawingCache();
	        if(bitmap!=null && !bitmap.isRecycled()){
	           bitmap.recycle();
	        }
	        bannerView.setImageDrawable(null);
	        bannerView = null; 
		}
		super.onDestroy();
	}
	
	/**
	 * Fires for every key written to the default preferences; refreshLevel ignores writes that
	 * leave AppConfig.examType unchanged.
	 */
	@Override 
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) 
	{ 
	    this.refreshLevel(); 
	} 
}
