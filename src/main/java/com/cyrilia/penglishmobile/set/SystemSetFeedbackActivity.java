/*
 * Lets the user send feedback: a box for the message, a contact box prefilled from the current
 * user's email or phone, and a submit button whose listener is given this activity. submitComment
 * wraps the message and contact into a Comment bean, serializes it with GsonUtils into a single
 * "q" form field and starts a ReadDataTask against the comment path, with a CommentCallback
 * handling the reply. The contact text decides which stored value it replaces: a valid phone
 * number stands in for the stored phone, and a valid email for the stored email. onCreate finds
 * the views before applying the theme to them.
 */
package com.cyrilia.penglishmobile.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Comment;
import com.evneto.util.GsonUtils;
import com.evneto.bean.UserBean;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//用户反馈
public class SystemSetFeedbackActivity extends BaseActivity{

	private ImageButton backButton = null;
	private TextView titleView = null;
	
	/**
	 * Package-private, so other classes in this package can read the message text.
	 */
	EditText contentEdit = null;
	private Button submitButton = null;
	
	ReadDataTask requestTask = null;
	
	/*******************
	 * Theme
	 *******************/
	private RelativeLayout topLayout = null;
	private RelativeLayout bodyLayout = null;
	private View divider = null;
	private TextView titleLabel = null;
	private TextView contactLabel = null;
	private TextView contactHint = null;
	/**
	 * Package-private like contentEdit; buildCommentJson reads it at submit time, not at prefill
	 * time.
	 */
	EditText contactEdit = null;
		
	/*****************
	 * Json for requet
	 * @param email
	 * @param phone
	 * @return
	 *****************/
	private String buildUserJson(String email, String phone){

		UserBean user = new UserBean();
		user.setUserId(Long.valueOf(AppConfig.userId));

		if(email != null){

			user.setEmail(email);
			user.setIdValidation("0");
		}
		
		if(phone != null){

			user.setPhone(phone);
		}

		String result = GsonUtils.toJson(user);
		return result;		
	}
	
	private void initViews(){
		
		this.topLayout = (RelativeLayout)this.findViewById(R.id.level_top_rl);
		this.bodyLayout = (RelativeLayout)this.findViewById(R.id.psh_body_rl); 
		this.divider = (View)this.findViewById(R.id.psh_divider_v);
		this.backButton = (ImageButton)this.findViewById(R.id.phead_back_ib);
		backButton.setOnClickListener(new FeedbackBackClickListener(SystemSetFeedbackActivity.this));

		this.titleView = (TextView)this.findViewById(R.id.phead_title_tv);		
		titleView.setText("用户反馈");
		
	}
	
	/********************
	 * Query the user by contact info
	 * @param contactInfo
	 * @param type 0 for email, 1 for phone
	 ********************/
	private void sendFeedback(String contactInfo, int type){
		
		String userJson = null;
		
		if(type == 0){
			
			userJson = this.buildUserJson(contactInfo, null);
		}else if(type == 1){
			
			userJson = this.buildUserJson(null, contactInfo);
		}
		
		//parms
		List<NameValuePair>params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", userJson));
		
		String uriString =AppConfig.serverUrl + AppConfig.queryUserPath;
		
		//request
		FeedbackCallback callback = new FeedbackCallback(SystemSetFeedbackActivity.this);
    	// This task gets the activity itself as its context, while submitComment passes
    	// getBaseContext().
    	requestTask = new ReadDataTask(SystemSetFeedbackActivity.this, uriString, params, callback, false);
    	requestTask.execute("");
	}
	
	/************************
	 * Input
	 ************************/
	private void initInputs(){
		
		this.titleLabel = (TextView)this.findViewById(R.id.Fdbk_phone_tv);	
		this.contactLabel = (TextView)this.findViewById(R.id.fdbk_contact_tv);	
		contentEdit = (EditText)this.findViewById(R.id.Fdbk_et);
		this.contactHint = (TextView)this.findViewById(R.id.Fdbk_remark_tv);
		contactEdit = (EditText)this.findViewById(R.id.contact_et);
		
		// Prefill prefers a non-empty email, then a non-empty phone, and otherwise clears the box.
		String tempEmail = AppConfig.currentUser.getEmail();
		String tempPhone = AppConfig.currentUser.getPhone();

		if((tempEmail != null)&&(tempEmail.length() > 0)){
			
			contactEdit.setText(tempEmail);			
		}else if((tempPhone != null)&&(tempPhone.length() > 0)){
			
			contactEdit.setText(tempPhone);
		}else{
			
			contactEdit.setText("");
		}

		submitButton = (Button)this.findViewById(R.id.Fdbk_finish_bt);

		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	/*******************
	 * Theme
	 ******************/
	private void applyTheme(){
		
			
		if(this.topLayout != null){
			
			this.topLayout.setBackgroundColor(ThemeConfig.headerColor);
		}
		if(this.bodyLayout != null){
			
			this.bodyLayout.setBackgroundColor(ThemeConfig.bodyColor);
		}
		if(this.titleView != null){
			
			this.titleView.setTextColor(ThemeConfig.titleColor);
			this.titleView.setTextSize(ThemeConfig.textSize + 5);
		}			
		if(this.titleLabel != null){
			
			this.titleLabel.setTextColor(ThemeConfig.textColor);
			this.titleLabel.setTextSize(ThemeConfig.textSize);
		}
		if(this.contactLabel != null){
			
			this.contactLabel.setTextColor(ThemeConfig.textColor);
			this.contactLabel.setTextSize(ThemeConfig.textSize);
			// The hint is styled inside the contactLabel check, so it assumes both views are
			// present together.
			this.contactHint.setTextColor(ThemeConfig.textColor);
			this.contactHint.setTextSize(ThemeConfig.textSize);
		}
		if(this.contentEdit != null){
			
			this.contentEdit.setTextColor(ThemeConfig.textColor);
			this.contentEdit.setTextSize(ThemeConfig.textSize);
			// The contact box is likewise styled under the contentEdit check and assumes both
			// edits exist.
			this.contactEdit.setTextColor(ThemeConfig.textColor);
			this.contactEdit.setTextSize(ThemeConfig.textSize);
		}
		if(this.divider != null){
			
			this.divider.setBackgroundColor(ThemeConfig.dividerColor);			
		}
		
		if(ThemeConfig.isLightTheme){
			
			this.backButton.setBackgroundResource(R.drawable.back_b);
			// The two edit boxes get the same background as each other, switched by theme.
			this.contentEdit.setBackgroundResource(R.drawable.dic_ser_b);
			this.contactEdit.setBackgroundResource(R.drawable.dic_ser_b);
		}else{
			
			this.backButton.setBackgroundResource(R.drawable.back_van);	
			this.contentEdit.setBackgroundResource(R.drawable.dic_ser);
			this.contactEdit.setBackgroundResource(R.drawable.dic_ser);
		}		
		
	}
	
	/******************
	 * Comment
	 * @param comment
	 ******************/
	final void submitComment(String comment){
		
		// beforeRequest runs before the parameters are built, ahead of any JSON work.
		ActivityUtils.beforeRequest(this);
		
		List<NameValuePair>params = new ArrayList<NameValuePair>();		
		params.add(new BasicNameValuePair("q", buildCommentJson(comment)));
		
		String uriString = AppConfig.serverUrl + AppConfig.commentPath;

		//request
		CommentCallback callback = new CommentCallback(SystemSetFeedbackActivity.this);
		requestTask = new ReadDataTask(getBaseContext(), uriString, params, callback, false);
		requestTask.execute("");
	}
		
	private String buildCommentJson(String comment){

		String phone = null;
		String email = null;

		String inContact = contactEdit.getText().toString();

		// Both checks always run, but the phone result wins if both were true.
		Boolean phoneVerify = this.isPhoneNumber(inContact);
		Boolean emailVerify = this.isEmail(inContact);

		if(phoneVerify == true){

			phone = inContact;
			email = AppConfig.currentUser.getEmail();
		}else if(emailVerify == true){

			email = inContact;
			phone = AppConfig.currentUser.getPhone();
		}

		Comment commentObj = new Comment();
		commentObj.setUserId(Long.valueOf(AppConfig.userId));
		// Status and category are fixed constants for every comment sent from here.
		commentObj.setStatus("1");
		commentObj.setCategory(0);
		commentObj.setUserAddress("【同步学安卓】手机：" + phone + "  邮件：" + email);
		commentObj.setContent(comment);

		String result = GsonUtils.toJson(commentObj);		
		return result;		
	}
	
	public boolean isPhoneNumber(String phoneNum){
		
		// Same pattern as the personal center: 11 digits starting 13, 15 (not 154), 17 or 18.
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
		// The layout must be set before initViews and initInputs call findViewById.
		setContentView(R.layout.system_set_feedback);
		MyApplication.getInstance().addActivity(this);
		this.initViews();
		this.initInputs();
		// The theme goes last because it uses every view the two init methods looked up.
		this.applyTheme();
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
