/*
 * Shows the signed-in user's personal center: a header with a back button and title, an avatar and
 * nickname, a three-row list (email, phone, change password) and an action button, all colored
 * from ThemeConfig. onCreate sets the layout and then runs the init methods in a fixed order, with
 * the theme applied last because it reads views the earlier methods look up. The package-private
 * methods queryAccount, updateUserName and submitEmail each build form parameters from AppConfig
 * values, pass this activity to a callback object and start a ReadDataTask. The requestTask field
 * is overwritten each time, so it holds the most recently started task.
 */
package com.cyrilia.penglishmobile.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//个人中心
public class PersonalCenterActivity extends BaseActivity{
	
	private static String className = PersonalCenterActivity.class.getName();
	ArrayList settingItems = null;
	private ImageButton backButton = null;
	private TextView titleView = null;
	private ImageView avatarView = null;
	TextView nicknameView = null;
	private ListView listView = null;
	SettingsAdapter adapter = null;
	private Button actionButton = null;
	
	/**
	 * Package-private, so other classes in this package can read or set these alongside the
	 * activity.
	 */
	int position = 0;	
	ReadDataTask requestTask = null;
	String pendingValue = null;
	
	/******************
	 * Theme
	 *******************/
	private RelativeLayout topLayout = null;
	private RelativeLayout bodyLayout = null;
	
	private View firstDivider = null;
	private View secondDivider = null;
	
	private void initViews(){

		// findViewById returns views only after setContentView in onCreate, so this must run after
		// the layout is set.
		this.topLayout = (RelativeLayout)this.findViewById(R.id.phead_header_rl);
		this.bodyLayout = (RelativeLayout)this.findViewById(R.id.psh_body_rl); 
		this.firstDivider = (View)this.findViewById(R.id.psh_divider_v);
		this.secondDivider = (View)this.findViewById(R.id.secondDivider);		
		
		this.backButton = (ImageButton)this.findViewById(R.id.phead_back_ib);
		// The listener is given this activity, not created as an inner class.
		backButton.setOnClickListener(new BackClickListener(this));

		this.titleView = (TextView)this.findViewById(R.id.phead_title_tv);
		titleView.setText("个人中心");
		
	}
	
	/********************
	 * Query
	 * @param userName
	 * @param email
	 * @param phone
	 *********************/
	final void queryAccount(String userName, String email, String phone){

		//query uri
		String uriString = null;
		
		//parms
		List<NameValuePair>params = new ArrayList<NameValuePair>();
		
		String userJson = null;
		
		// Only the first non-null argument is used, in the order userName, email, phone, and the
		// other two are ignored; if all three are null, both uriString and userJson stay null when
		// the task is built.
		if(userName != null){
			
			userJson = this.buildUserJson(userName, null, null);
			
			uriString =AppConfig.serverUrl + AppConfig.queryUserPath;
			
		}else if(email != null){
			
			userJson = this.buildUserJson(null, email, null);
			
			uriString =AppConfig.serverUrl + AppConfig.queryUserPath;
			
		}else if( phone != null){
			
			userJson = this.buildUserJson(null, null, phone);

			uriString = AppConfig.serverUrl + AppConfig.queryUserPath;
		}
		
		// The whole user bean travels as one JSON string in the single "q" form field.
		params.add(new BasicNameValuePair("q", userJson));
				
		//request
		QueryCallback callback = new QueryCallback(this);
    	requestTask = new ReadDataTask(getBaseContext(), uriString, params, callback, false);
    	requestTask.execute("");
		
	}
	
	private String buildUserJson(String userName, String email, String phone){

		UserBean user = new UserBean();
		// Long.valueOf throws NumberFormatException when AppConfig.userId is null or not a decimal
		// number, so a user id must be set before any query.
		user.setUserId(Long.valueOf(AppConfig.userId));

		if(userName != null){
			user.setUserName(userName);
		}
		if(email != null){

			user.setEmail(email);
			// An email lookup also sets idValidation to "0"; the name and phone lookups leave it
			// unset.
			user.setIdValidation("0");
		}
		if(phone != null){

			user.setPhone(phone);
		}

		// Fields not set above are serialized with whatever defaults UserBean gives them.
		String result = GsonUtils.toJson(user);
		return result;		
	}
	
	private void applyTheme(){
		
		
		if(this.topLayout != null){
			
			this.topLayout.setBackgroundColor(ThemeConfig.headerColor);
		}
		if(this.bodyLayout != null){
			
			this.bodyLayout.setBackgroundColor(ThemeConfig.bodyColor);
		}
		if(this.titleView != null){
			
			this.titleView.setTextColor(ThemeConfig.titleColor);
			// Titles are drawn 5 units larger than body text, for example a base size of 16 gives
			// 21.
			this.titleView.setTextSize(ThemeConfig.textSize + 5);
		}			
		
		// Unlike the views above, the two dividers and the back button are not null-checked, so
		// initViews must have found all of them.
		this.firstDivider.setBackgroundColor(ThemeConfig.dividerColor);
		this.secondDivider.setBackgroundColor(ThemeConfig.dividerColor);
		
		if(ThemeConfig.isLightTheme){
			
			this.backButton.setBackgroundResource(R.drawable.back_b);
		}else{
			
			this.backButton.setBackgroundResource(R.drawable.back_van);
		}
		
	}
	
	private void initButton(){

		this.actionButton = (Button)this.findViewById(R.id.logout_bt);
		actionButton.setOnClickListener(new ActionClickListener(this));
	}
	
	/*******************
	 * Update
	 *******************/
	final void updateUserName(String value){
		
		String uriString = null;
		//parms
		List<NameValuePair>params = new ArrayList<NameValuePair>();
		
		// The new name is sent as plain form fields rather than the JSON "q" parameter that
		// queryAccount uses.
		params.add(new BasicNameValuePair("userName", value));
		params.add(new BasicNameValuePair("userId", AppConfig.userId));	
		uriString = AppConfig.serverUrl + AppConfig.updateUserNamePath;
		
		//request		
		SyncCallback updateCallback = new SyncCallback(this);
    	requestTask = new ReadDataTask(getBaseContext(), uriString, params, updateCallback, true);
    	requestTask.execute("");	
	}
	
	private void initProfileField(){
		
		this.avatarView = (ImageView)findViewById(R.id.profile_head_iv);
		avatarView.setImageResource(R.drawable.user56);
		
		this.nicknameView = (TextView)findViewById(R.id.name_tv);
		nicknameView.setTextSize(ThemeConfig.textSize);
		// A null or empty stored name shows a fixed prompt instead, and the click listener is
		// attached in both cases.
		if((AppConfig.userName != null)&&(AppConfig.userName.length() > 0)){
			
			//get username here
			nicknameView.setText(AppConfig.userName);
		}else{
			
			nicknameView.setText("用户昵称：点击添加");
		}	
		nicknameView.setOnClickListener(new NicknameClickListener(this));
	}
	
	/*******************
	 * Email
	 *******************/
	final void submitEmail(String email){
		
		//parms
		List<NameValuePair>params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("email", email));
		String uriString = AppConfig.serverUrl + AppConfig.emailPath;
		
		//request
		EmailCallback emailCallback = new EmailCallback(this);
    	requestTask = new ReadDataTask(getBaseContext(), uriString, params, emailCallback, true);
    	requestTask.execute("");
	}
	
	private void initList(){
		
		// Each row is an HTML font-markup string, and the add order fixes the positions: email 0,
		// phone 1, password 2.
		this.settingItems = new ArrayList<String>();
				
		String emailTemp = AppConfig.currentUser.getEmail();			
		String emailString = null;
		if((emailTemp != null)&&(emailTemp.length() >= 0)){
			
			if(ThemeConfig.isLightTheme){
				
				// The light theme shows a black label with a light-gray value; the dark theme uses
				// the same blue-gray for both.
				emailString = "<font color=#000000>邮箱:</font>" + "  " + "<font color=#cccccc>" + emailTemp + "</font>";
			}else{
				
				emailString = "<font color=#97a7b7>邮箱:</font>" + "  "+ "<font color=#97a7b7>" + emailTemp + "</font>";
			}			
		}else{
			
			if(ThemeConfig.isLightTheme){
				
				emailString = "<font color=" + "#" + "000000" + ">"+ "邮箱:"+"</font>";
			}else{
				
				emailString = "<font color=" + "#" + "97a7b7" + ">"+ "邮箱:"+"</font>";
			}			
		}
		settingItems.add(emailString);
		
		String phoneTemp = AppConfig.currentUser.getPhone();
		String phoneString = null;
		if((phoneTemp != null)&&(phoneTemp.length() >= 0)){
			
			if(ThemeConfig.isLightTheme){
				
				phoneString = "<font color=#000000>手机:</font>" + "  " + "<font color=#cccccc>" + phoneTemp + "</font>";
			}else{
				
				phoneString = "<font color=#97a7b7>手机:</font>" + "  " + "<font color=#97a7b7>" + phoneTemp + "</font>";
			}			
			
		}else{
			
			if(ThemeConfig.isLightTheme){
				
				phoneString = "<font color=" + "#" + "000000" + ">"+ "手机:"+"</font>";
			}else{
				
				phoneString = "<font color=" + "#" + "97a7b7" + ">"+ "手机:"+"</font>";
			}			
		}
		settingItems.add(phoneString);
		
		// The password row has only a label and no value part.
		String passwordString = null;
		if(ThemeConfig.isLightTheme){
			
			passwordString = "<font color=" + "#" + "000000" + ">"+ "修改密码:"+"</font>";
		}else{
			
			passwordString = "<font color=" + "#" + "97a7b7" + ">"+ "修改密码:"+"</font>";
		}	
		settingItems.add(passwordString);
		
		this.listView = (ListView)findViewById(R.id.listObj);
		if(ThemeConfig.isLightTheme){
			
			listView.setSelector(R.drawable.listselector_bl);
			listView.setDivider(this.getResources().getDrawable(R.drawable.list_divide_b));
			// The divider drawable and the 1-pixel height are set in both branches; only the
			// drawables differ by theme.
			listView.setDividerHeight(1);
		}else{
			
			listView.setSelector(R.drawable.listselector);
			listView.setDivider(this.getResources().getDrawable(R.drawable.list_divide));
			listView.setDividerHeight(1);
		}
		adapter = new SettingsAdapter(this.getBaseContext(), settingItems);
		listView.setAdapter(adapter); 

		listView.setOnItemClickListener(new ItemClickListener(this));		
		
	}
	
	public boolean isPhoneNumber(String phoneNum){
		
		// Accepts exactly 11 digits beginning 13, 15 (third digit not 4), 17 or 18. For example,
		// "13812345678" matches, while "15412345678" and "1381234567" (10 digits) do not. A null
		// argument throws from matcher.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNum);
		return m.matches();	
	}
	
	public boolean isEmail(String email){

		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// The layout must be set before any init method calls findViewById.
		setContentView(R.layout.personal_keshi);
		MyApplication.getInstance().addActivity(this);
		this.initViews();
		this.initProfileField();
		this.initList();
		this.initButton();
		// The theme runs last because it colors views that initViews, initProfileField and
		// initButton look up.
		this.applyTheme();
	}
	
	@Override
	protected void onDestroy(){

		super.onDestroy();
	}
	
	@Override
	protected void onPause(){

		super.onPause();
	}
	
	@Override
	protected void onResume(){

		super.onResume();
	}

}
