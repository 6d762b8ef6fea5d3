/*
 * Lists the user's wrong answers for the one theme type id taken from the launching intent.
 * onCreate reads THEME_TYPE_ID, sets a matching title through initViews, then posts the theme type
 * id and user id as plain form parameters through a ReadDataTask with a WrongListCallback.
 * setupList binds whatever adapter the field holds to the list view and attaches item clicks, so
 * the adapter must be assigned before setupList is called.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.evneto.activity.BaseActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 错题列表页
 * 
 */

public class ReferenceWrongListActivity extends BaseActivity {
	
	/* 标题控件 */
	private ImageButton backButton = null;
	private TextView titleView = null;
	
	/* 错题列表相关 */
	private ListView listView = null;
	CollectListAdapter adapter = null;
	ArrayList wrongItems = null;
	String themeTypeId = null;
	
	/* 从服务器请求数据相关 */
	ReadDataTask requestTask = null;
	
	/* 初始化界面视图组件 */
	private void initViews(){
		//初始化标题组件
		backButton = (ImageButton) findViewById(R.id.global_back_button);
		titleView = (TextView) findViewById(R.id.global_title);
		
		// A null id throws here, and an id that matches no branch leaves the title with the
		// layout's default text. Several ids share one title: e.g. 1002, 1003, 1004 and 1008 all
		// show the reading title.
		if(themeTypeId.contentEquals("1001")){//听力
			titleView.setText("听力错题");
		}else if(themeTypeId.contentEquals("1002") ||
				themeTypeId.contentEquals("1003") || 
				themeTypeId.contentEquals("1004") || 
				themeTypeId.contentEquals("1008")){//阅读
			titleView.setText("阅读错题");
		}else if(themeTypeId.contentEquals("1007")){//完形
			titleView.setText("完形填空错题");
		}else if(themeTypeId.contentEquals("1009")){//改错
			titleView.setText("改错题错题");
		}else if(themeTypeId.contentEquals("1010")){//翻译
			titleView.setText("翻译题错题");
		}else if(themeTypeId.contentEquals("1005") ||
				themeTypeId.contentEquals("1006")){//词汇
			titleView.setText("词汇错题");
		}else if(themeTypeId.contentEquals("1000")){//写作
			titleView.setText("写作错题");
		}
		
		//设置按钮点击事件
		backButton.setOnClickListener(new ListBackListener(this));
	}
	
	
	/* 设置错题列表 */
	final void setupList(){
		//初始化错题列表
		listView = (ListView) findViewById(R.id.reference_collect_folder_levellist_lv_video);
		
		//设置列表属性
		if(ThemeConfig.isNightMode){
			// Night mode picks the night selector and divider; the divider height is reset to 1 in
			// both branches, because setDivider can change it.
			listView.setSelector(R.drawable.list_top_night_selector);
			listView.setDivider(this.getResources().getDrawable(R.drawable.global_divider_night));
			listView.setDividerHeight(1);
		}else{
			listView.setSelector(R.drawable.list_top_day_selector);
			listView.setDivider(this.getResources().getDrawable(R.drawable.global_divider_day));
			listView.setDividerHeight(1);
		}
		
		//设置属性
		listView.setAdapter(adapter);
		
		//设置点击事件
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}
	
	/* 从服务器请求数据 */
	private void requestData(){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		//构造请求参数
		params.add(new BasicNameValuePair("themeTypeId", themeTypeId));
		// Unlike the home screen's Base64 query, these values are sent as separate plain form
		// fields.
		params.add(new BasicNameValuePair("userId", AppConfig.userId));		
		
		//构造请求地址
		final String url = AppConfig.serverUrl + AppConfig.wrongListPath;
		
		WrongListCallback callback = new WrongListCallback(this);
		// The task is kept in requestTask, and its reply is handed to WrongListCallback, which is
		// given this activity.
		requestTask = new ReadDataTask(this.getBaseContext(), url, params, callback, true);
		requestTask.execute("");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reference_collect_folder_level2);
		MyApplication.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		// This must run before initViews and requestData, since both read themeTypeId.
		themeTypeId = intent.getStringExtra("THEME_TYPE_ID");
		
		//初始化界面视图
		initViews();
		
		//从服务器请求数据
		requestData();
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
