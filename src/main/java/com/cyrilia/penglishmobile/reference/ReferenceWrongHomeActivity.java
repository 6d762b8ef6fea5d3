/*
 * Shows the user's wrong-answer counts in four sections (listening, reading, comprehensive and
 * vocabulary) and starts a redo exercise for a chosen section. onCreate wires the title bar, posts
 * a Base64-encoded JSON query holding the user id through a ReadDataTask paired with a
 * WrongStatsCallback, then applies theme colors. loadWrongStats rebuilds wrongSections from a JSON
 * reply string and calls setupList, which binds a fresh WrongGroupAdapter. Both launch methods
 * read counts back out of wrongSections by index, so they depend on the section order that
 * loadWrongStats builds.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * 错题首页
 * 
 */

public class ReferenceWrongHomeActivity extends BaseActivity {
	
	/* 标题控件 */
	private ImageButton backButton = null;
	private TextView titleView = null;
	
	/* 错题列表相关 */
	private ExpandableListView expandList = null;
	private WrongGroupAdapter adapter = null;
	/**
	 * Holds CollectSection objects in display order: 0 listening, 1 reading, 2 comprehensive (with
	 * three subsections), 3 vocabulary. loadWrongStats fills it, and both launch methods index it
	 * directly.
	 */
	ArrayList wrongSections = null;
	
	/* 从服务器请求数据相关 */
	ReadDataTask loadTask = null;
	Boolean isLoaded = false;
	
	/* 相关组件 */
	private LinearLayout headerLayout = null;
	private RelativeLayout bodyLayout = null;
	private View dividerView = null;
	
	//监听器 
	private View.OnClickListener headerClickListener = new HeaderClickListener(this);
	private View.OnClickListener childClickListener = new ChildClickListener(this);
	
	
	/* 初始化界面视图组件 */
	private void initViews(){
		//初始化标题组件
		backButton = (ImageButton) findViewById(R.id.global_back_button);
		titleView = (TextView) findViewById(R.id.global_title);
		titleView.setText(R.string.reference_wrong);
		
		//设置按钮点击事件
		backButton.setOnClickListener(new TitleBackListener(this));
	}
	
	/**
	 * 启动听力、阅读、词汇、写作错题练习
	 * 
	 * @param idx 分类位置
	 * @param cls 要启动的界面
	 * @param wrongNum 错题数量
	 */
	final void startWrongExercise(int idx, Class<?> cls, int wrongNum) {
		//判断如果没有错题，给出提示
		if (((CollectSection) wrongSections.get(idx)).getCount().contentEquals("0")) {
			// Only a count that is exactly the string "0" blocks the launch with this toast; any
			// other count text goes on to start the exercise. The check reads wrongSections, so
			// loadWrongStats must already have run.
			Toast.makeText(this, "没有错题记录", Toast.LENGTH_SHORT).show();
		}else {
			Intent mintent = new Intent(this, cls);
			// Maps the section index to a theme type id and exam type; for idx 2 neither extra is
			// set, so only the common extras below are sent.
			if(idx == 0){
				mintent.putExtra("THEME_TYPE_ID", "1001");				
				mintent.putExtra("ExamType", 0);			
			}
			else if(idx == 1){
				mintent.putExtra("THEME_TYPE_ID", "1003");												
				mintent.putExtra("ExamType", 1);				
			}
			else if(idx == 3){
				mintent.putExtra("THEME_TYPE_ID", "1005");							
				mintent.putExtra("ExamType", 3);				
			}
			else if(idx == 4){
				mintent.putExtra("THEME_TYPE_ID", "1000");			
				mintent.putExtra("ExamType", 4);
			}
			
			// Every launch is marked as a wrong-answer redo and passes the caller's wrongNum
			// unchanged; the count stored in wrongSections is used only for the zero check.
			mintent.putExtra("ReferenceType", "wrong");
			mintent.putExtra("IsRedo", true);
			mintent.putExtra("WrongNum", wrongNum);
			
			startActivity(mintent);
		}
	}
	
	/**
	 * 启动综合错题类型练习
	 * 
	 * @param idx 子分类位置
	 * @param cls 要启动的界面
	 * @param wrongNum 错题数量
	 */
	final void startWrongChildExercise(int idx, Class<?> cls, int wrongNum) {
		//判断如果没有错题，给出提示
		if (((CollectSubSection) ((CollectSection)wrongSections.get(2)).getChildren().get(idx))
				.getCount().contentEquals("0")) {
			Toast.makeText(this, "没有错题记录", Toast.LENGTH_SHORT).show();
		}else {
			Intent mintent = new Intent(this, cls);
			// Branches follow the subsection order that loadWrongStats gives section 2 (0 cloze, 1
			// translation, 2 correction), which is why idx 1 maps to 1010 and idx 2 to 1009
			// instead of following numeric order.
			if(idx == 0){
				mintent.putExtra("THEME_TYPE_ID", "1007");
				mintent.putExtra("ExamType", 20);
			}
			else if(idx == 2){
				mintent.putExtra("THEME_TYPE_ID", "1009");
				mintent.putExtra("ExamType", 21);				
			}
			else if(idx == 1){
				mintent.putExtra("THEME_TYPE_ID", "1010");
				mintent.putExtra("ExamType", 22);				
			}
			
			mintent.putExtra("ReferenceType", "wrong");
			mintent.putExtra("IsRedo", true);
			mintent.putExtra("WrongNum", wrongNum);
			
			startActivity(mintent);
		}
	}
	
	//加载错题统计 
	final void loadWrongStats(String ret) {
		
		// Reusing and clearing the same list means a repeated load replaces the four sections
		// instead of appending a second set.
		if(null == wrongSections){//如果为空就初始化，否则清空里面的数据
			wrongSections = new ArrayList();
		}else{
			wrongSections.clear();			
		}
		
		// Sum of the three comprehensive subsection counts; it stays 0 unless the comprehensive
		// branch finds at least one usable field.
		int comprehensiveCnt = 0;
		
		//听力
		CollectSection lisectionFolder = new CollectSection();
		lisectionFolder.setName("听力");		
		lisectionFolder.setChildren(new ArrayList());
		
		//阅读
		CollectSection readsectionFolder = new CollectSection();
		readsectionFolder.setName("阅读");		
		readsectionFolder.setChildren(new ArrayList());
		
		//综合题
		CollectSection compsectionFolder = new CollectSection();
		compsectionFolder.setName("综合");
		
		// The three subsections are created here, but the parent's child list and its order are
		// set later by setChildren, once the counts are known.
		CollectSubSection complocalFolder = compsectionFolder.createSubSection();
		complocalFolder.setName("完形填空");
		
		CollectSubSection comptransFolder = compsectionFolder.createSubSection();
		comptransFolder.setName("翻译题");	
		
		CollectSubSection comprecFolder = compsectionFolder.createSubSection();
		comprecFolder.setName("改错题");
		
		//词汇
		CollectSection vocsectionFolder = new CollectSection();
		vocsectionFolder.setName("词汇");		
		vocsectionFolder.setChildren(new ArrayList());
		
		// Any failure inside this block, such as a missing "total" key, invalid JSON, or a count
		// that Integer.valueOf cannot parse, lands in the catch below.
		try {
			JSONObject json = new JSONObject(ret);
			
			//获取到数据			 
			String strTotal = json.getString("total");			 
			 
			// A "total" string of two characters or fewer means no wrong answers, and every count
			// becomes "0"; only longer values go on to read the per-category fields.
			if(null != strTotal && strTotal.length() > 2){//表示有错题记录
				 
				String[] CET02 = null;
				String[] CET03 = null;
				String[] CET04 = null;
				String[] CET05 = null;
				String[] CET06 = null;
				String[] CET07 = null;
				String[] CET08 = null;
				String[] CET09 = null;
				String[] CET10 = null;
				String[] CET11 = null;
				
				//CET02-听力
				 try {
					 // Each category field is optional: a missing key only leaves its array null,
					 // and the count logic below treats a null array as zero.
					 CET02 = json.getString("CET02").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET03
				try {
					CET03 = json.getString("CET03").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET04
				try {
					CET04 = json.getString("CET04").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET05
				try {
					CET05 = json.getString("CET05").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				 }	
					
				//CET06
				try {
					CET06 = json.getString("CET06").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				 }	
					
				//CET07
				try {
					CET07 = json.getString("CET07").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET08
				try {
					CET08 = json.getString("CET08").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET09
				try {
					CET09 = json.getString("CET09").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET10
				try {
					CET10 = json.getString("CET10").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}	
					
				//CET11
				try {
					CET11 = json.getString("CET11").split(",");
				} catch (Exception e) {
					//有可能json中没有该字段
					e.printStackTrace();							
				}
					
					
				//听力--获取数量
				if(null != CET02 && CET02.length == 3){
					// A field counts only when it splits into exactly three comma-separated parts;
					// the count is the first part minus its first character, so a first part like
					// X12 gives "12". Listening keeps that text as it is, without parsing it as a
					// number.
					lisectionFolder.setCount(CET02[0].substring(1));										
				}else
					lisectionFolder.setCount("0");
					
				//阅读
				if(null != CET03 || null != CET04 || null != CET05 || null != CET09){

					// Reading sums four fields: e.g. CET03 giving 4, CET05 giving 2, and CET04 and
					// CET09 absent yields "6". A field that is present but does not split into
					// three parts adds nothing.
					int total = 0;

					if(null != CET03 && CET03.length == 3){
						total += Integer.valueOf(CET03[0].substring(1));											
					}

					if(null != CET04 && CET04.length == 3){
						total += Integer.valueOf(CET04[0].substring(1));												
					}
					
					if(null != CET05 && CET05.length == 3){
						total += Integer.valueOf(CET05[0].substring(1));												
					}
					
					if(null != CET09 && CET09.length == 3){
						total += Integer.valueOf(CET09[0].substring(1));												
					}

					if(total > 0){
						readsectionFolder.setCount(String.valueOf(total));					
					}
					else {
						readsectionFolder.setCount("0");					
					}					
				}else					
					readsectionFolder.setCount("0");				
					
				//综合题
				if(null == CET08 && null == CET10 && null == CET11){
					 
					// When none of the three comprehensive fields is present, all subsections read
					// "0" and comprehensiveCnt stays 0.
					complocalFolder.setCount("0");		
					comprecFolder.setCount("0");
					comptransFolder.setCount("0");					
					 
				}else{
					//完形填空					
					if(null != CET08 && CET08.length == 3){								
						// Each subsection keeps its own count text and also adds to
						// comprehensiveCnt: e.g. CET08 giving 3, CET10 giving 1 and CET11 missing
						// produces subsections "3", "1", "0" and a parent count of 4.
						comprehensiveCnt += Integer.valueOf(CET08[0].substring(1));
						
						complocalFolder.setCount(CET08[0].substring(1));									
					} 
					else
						complocalFolder.setCount("0");		
					
					
					//改错题							
					if(null != CET10 && CET10.length == 3){
						comprehensiveCnt += Integer.valueOf(CET10[0].substring(1));
						
						comprecFolder.setCount(CET10[0].substring(1));								 				
					}
					else
						comprecFolder.setCount("0");
		
					//翻译题
					if(null != CET11 && CET11.length == 3){
						comprehensiveCnt += Integer.valueOf(CET11[0].substring(1));
						
						comptransFolder.setCount(CET11[0].substring(1));			 						
					}
					else
						comptransFolder.setCount("0");
				}
					
				//词汇					
				if(null != CET06 || null != CET07){
					// Vocabulary combines CET06 and CET07 the same way reading combines its four
					// fields.
					int total = 0;
					if(null != CET06 && CET06.length == 3){
						total += Integer.valueOf(CET06[0].substring(1));					
					}
					if(null != CET07 && CET07.length == 3){
						total += Integer.valueOf(CET07[0].substring(1));					
					}
					
					if(total > 0){
						vocsectionFolder.setCount(String.valueOf(total));					
					}
					else 
						vocsectionFolder.setCount("0");						
				}else	
					vocsectionFolder.setCount("0");	
			}else{//表示没有错题记录
				lisectionFolder.setCount("0");
				readsectionFolder.setCount("0");
				vocsectionFolder.setCount("0");	
				
				complocalFolder.setCount("0");		
				comprecFolder.setCount("0");
				comptransFolder.setCount("0");
			}	 
		} catch (Exception e) {
			// The catch zeroes all six visible counts, and the sections are still added below, so
			// the list appears even when the reply cannot be parsed.
			e.printStackTrace();	
			
			lisectionFolder.setCount("0");
			readsectionFolder.setCount("0");
			vocsectionFolder.setCount("0");	
			
			complocalFolder.setCount("0");		
			comprecFolder.setCount("0");
			comptransFolder.setCount("0");
		}
		
		//加入集合 
		wrongSections.add(lisectionFolder);
		wrongSections.add(readsectionFolder);
		
		// The parent count is known only after parsing, so it is set here instead of with the
		// other section fields.
		compsectionFolder.setCount(String.valueOf(comprehensiveCnt));
		// This order fixes the child indices that startWrongChildExercise relies on: 0 cloze, 1
		// translation, 2 correction.
		ArrayList<CollectSubSection> strSectionList = new ArrayList<CollectSubSection>();			
		
		strSectionList.add(complocalFolder);
		strSectionList.add(comptransFolder);
		strSectionList.add(comprecFolder);
		compsectionFolder.setChildren(strSectionList);
		wrongSections.add(compsectionFolder);
		wrongSections.add(vocsectionFolder);
		
		// Each load rebuilds the list binding, so setupList runs again after every call.
		setupList();
	}
	
	
	/* 应用皮肤 */
	private void applyTheme(){
		//获取相关组件
		headerLayout = (LinearLayout)findViewById(R.id.global_header);
		// These lookups need the content layout to be set, and titleView and backButton must
		// already be assigned by initViews.
		bodyLayout = (RelativeLayout) findViewById(R.id.reference_folder_rl_body);
		dividerView = findViewById(R.id.reference_folder_v_sline);
		
		//设置皮肤
		headerLayout.setBackgroundColor(ThemeConfig.headerBgColor);
		bodyLayout.setBackgroundColor(ThemeConfig.bodyBgColor);
		dividerView.setBackgroundColor(ThemeConfig.lineColor);
		
		titleView.setTextColor(ThemeConfig.titleColor);
		// Title text is drawn five units larger than the shared theme font size.
		titleView.setTextSize(ThemeConfig.fontSize + 5);
		
		//设置返回按钮
		if(ThemeConfig.isNightMode){//晚上
			backButton.setBackgroundResource(R.drawable.btn_back_night_selector);
		}else{
			backButton.setBackgroundResource(R.drawable.btn_back_day_selector);			
		}
	}
	
	/* 设置错题列表 */
	private void setupList(){
		//初始化错题列表
		expandList = (ExpandableListView) findViewById(R.id.reference_collect_folder_lv_collect_main);
		
		//设置列表属性
		if(ThemeConfig.isNightMode){
			expandList.setSelector(R.drawable.list_top_night_selector);
			expandList.setDivider(this.getResources().getDrawable(R.drawable.global_divider_night));
			expandList.setChildDivider(this.getResources().getDrawable(R.drawable.global_divider_night));
			expandList.setDividerHeight(1);
		}else{
			expandList.setSelector(R.drawable.list_top_day_selector);
			expandList.setDivider(this.getResources().getDrawable(R.drawable.global_divider_day));
			expandList.setChildDivider(this.getResources().getDrawable(R.drawable.global_divider_day));
			expandList.setDividerHeight(1);
		}
		
		//设置属性
		adapter = new WrongGroupAdapter(this, wrongSections);
		adapter.headerClickListener = headerClickListener;
		adapter.childClickListener = childClickListener;
		
		//添加事件
		expandList.setAdapter(adapter);
		expandList.setOnGroupClickListener(new GroupClickListener(this));
		expandList.setOnChildClickListener(new ChildItemClickListener(this));
	}
	
	
	/* 从服务器请求数据 */
	private void requestData(){		
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
		//构造请求参数
		String strQueryParam = buildQueryString();
				
		/* 对参数进行Base64编码 */
		byte[] bParam = strQueryParam.getBytes();
		// Base64.DEFAULT breaks long output into lines and ends it with a newline, so the posted
		// "q" value can contain newline characters; getBytes uses the platform default charset.
		bParam = Base64.encode(bParam, Base64.DEFAULT);
		strQueryParam = new String(bParam);
		
		//Post方式提交参数
		params.add(new BasicNameValuePair("q", strQueryParam));
		
		//构造请求地址
		final String url = AppConfig.serverUrl + AppConfig.wrongStatsPath;
				
		WrongStatsCallback callback = new WrongStatsCallback(this);
		// The task is kept in loadTask and run with a single empty argument; the reply is handed
		// to WrongStatsCallback, which is given this activity.
		loadTask = new ReadDataTask(this.getBaseContext(), url, params, callback, true);
		loadTask.execute("");
	}
	
	/**
	 * 功能：构造查询请求参数
	 * @return 请求参数字符串
	 */
	private String buildQueryString(){
		//构造查询请求参数
		QueryBean qBean = new QueryBean();
		// Only the user id is sent, in the QueryBean's str0 slot, serialized to JSON.
		qBean.setStr0(AppConfig.userId);
		 
		return GsonUtils.toJson(qBean); 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initViews, applyTheme and setupList all look up
		// views in it. initViews must also run before applyTheme, which styles titleView and
		// backButton.
		setContentView(R.layout.reference_collect_folder);
		
		ActivityUtils.init(this);
		MyApplication.getInstance().addActivity(this);
		
		//初始化界面视图
		initViews();
		
		//从服务器请求数据
		requestData();
		
		//应用皮肤
		applyTheme();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
