/*
 * Completes phone-based account registration: onCreate reads the phone number from the phNum
 * extra, wires the back and submit listeners and themes the screen. sendVerifyCode posts plain
 * JSON to serverUrl + registerPath, register posts Base64 JSON to serverUrl + loginPath, and
 * activateAccount posts plain form fields to serverUrl + activatePath, each through ReadDataTask
 * with a callback object built from this activity. The request methods are package-visible so the
 * listener and callback objects, which receive this activity, can call them. currentTask refers to
 * whichever of these requests was started last.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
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
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegPhoneActivity extends BaseActivity  {
	private ImageButton backButton; 
	private TextView titleText;
	private Button submitButton; 
	EditText passwordEdit;
	EditText confirmEdit;
	/**
	 * This class never assigns it; sendVerifyCode sends whatever value has been stored here.
	 */
	String  password;
	String phoneNumber; //接收验证码的手机号码  
	String activationCode;  //验证码
	ReadDataTask currentTask = null;
	  
	 private RelativeLayout titleBar = null;
	private RelativeLayout contentLayout = null;
	private View divider = null;
	/**
	 * Must run after onCreate has found titleText, backButton and both edit fields;
	 * black-and-white mode picks a different back button drawable.
	 */
	private void applyTheme()
	{
		titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		titleBar.setBackgroundColor(ThemeConfig.titleBarColor);
		contentLayout = (RelativeLayout)findViewById(R.id.chongzhiLayout);
		contentLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		divider = (View)findViewById(R.id.divider);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		
		titleText.setTextColor(ThemeConfig.titleTextColor);
		titleText.setTextSize(ThemeConfig.textSize + 5);
		if(ThemeConfig.blackWhiteMode)//黑白风格
			backButton.setBackgroundResource(R.drawable.backsn);  
		else//彩色风格
			backButton.setBackgroundResource(R.drawable.back_btn_bg);  
        
		TextView tvHeader = (TextView)findViewById(R.id.textView1);
		tvHeader.setTextColor(ThemeConfig.textColor);
		tvHeader.setTextSize(ThemeConfig.textSize);
		TextView tvTags = (TextView)findViewById(R.id.textView3);
		tvTags.setTextColor(ThemeConfig.textColor);
		tvTags.setTextSize(ThemeConfig.textSize);
		TextView tvPassword = (TextView)findViewById(R.id.textView2);
		tvPassword.setTextColor(ThemeConfig.textColor);
		tvPassword.setTextSize(ThemeConfig.textSize);
		passwordEdit.setTextColor(ThemeConfig.textColor);
		passwordEdit.setTextSize(ThemeConfig.textSize);
		confirmEdit.setTextColor(ThemeConfig.textColor);
		confirmEdit.setTextSize(ThemeConfig.textSize);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regphone);
		MyApplication.getInstance().addActivity(this);
		passwordEdit = (EditText)findViewById(R.id.NewPwdEdit); 
		confirmEdit = (EditText)findViewById(R.id.ReNewPwdEdit);  
		backButton = (ImageButton)findViewById(R.id.passwordToggleButton);
		titleText = (TextView)findViewById(R.id.textView_title);
		titleText.setText("帐号注册");
		backButton.setOnClickListener(new BackClickListener2(this));
		submitButton = (Button)findViewById(R.id.SubmitButton);
		submitButton.setTextSize(ThemeConfig.textSize + 5);
		// phoneNumber comes only from the phNum extra and stays null if absent; it is sent in both
		// the register and send-code payloads.
		Intent it = getIntent();
		phoneNumber = it.getStringExtra("phNum");
		submitButton.setOnClickListener(new SubmitClickListener(this));
		
		// Called last because it uses the views assigned above.
		applyTheme();
		
	}
	/**
	 * Unlike sendVerifyCode it shows no loading indicator; the JSON is Base64-encoded as in
	 * LoginActivity's login and posted to the same loginPath, with RegisterCallback handling the
	 * reply.
	 */
	final void register(String userName,String userPwd){
        
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String sParamJson = buildRegisterParams(userName,userPwd);
		String sParamBase64 = new String(Base64.encode(sParamJson.getBytes(), Base64.DEFAULT));
		params.add(new BasicNameValuePair("q", sParamBase64));
		String strURL = AppConfig.serverUrl + AppConfig.loginPath;
		RegisterCallback registerResponHandler = new RegisterCallback(this);
		currentTask = new ReadDataTask(getBaseContext(), strURL, params, registerResponHandler ,true);
		currentTask.execute(new String[] { "" });	
		
	}
	private String buildRegisterParams(String username,String password)
	{        
        UserBean user = new UserBean();
        user.setLoginName(username);
        user.setPasswd(password);
        user.setUserType("1");
        user.setPhone(phoneNumber);
        // currentDev is set to null here, so no device id is sent with registration.
        user.setCurrentDev(null);
        String ret = GsonUtils.toJson(user);
		return ret;
	}
	/**
	 * Shows the loading indicator and posts the send-code payload unencoded in field q; the
	 * builder's username parameter receives phoneNumber, so the phone also serves as the login
	 * name.
	 */
	final void sendVerifyCode() {
		ActivityUtils.showLoading(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String sSiteParamJson = buildSendCodeParams(phoneNumber,password);
		params.add(new BasicNameValuePair("q", sSiteParamJson));
		String strURL = AppConfig.serverUrl + AppConfig.registerPath;
		SendCodeCallback sendCodeResponHandler = new SendCodeCallback(this);
		currentTask = new ReadDataTask(getBaseContext(), strURL, params, sendCodeResponHandler , false);
		currentTask.execute(new String[] { "" });
	}
	 private String buildSendCodeParams(String username,String userPwd)
	 {
		 UserBean user = new UserBean();
		 user.setLoginName(username);
		 user.setPasswd(userPwd);
		 // validDays 16 and idValidation "1" are fixed values sent with every send-code request.
		 user.setValidDays(16);
		 user.setPhone(phoneNumber);
		 user.setUserType("1");
		 user.setRegHost(getLocalIpAddresses());
		 user.setIdValidation("1");  
		 String ret = GsonUtils.toJson(user);
		 return ret;
	 }
		/**
		 * Collects every non-loopback, non-link-local, site-local address across all interfaces,
		 * each followed by a newline, so two matches give two lines. Any exception is printed and
		 * whatever was gathered so far is returned; with no match the result is empty.
		 */
		private String getLocalIpAddresses() {
			StringBuilder ipListBuilder = new StringBuilder();
			try {
				for ( Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddress.nextElement();
						if (!inetAddress.isLoopbackAddress () 
								&& !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
							String sAddr = inetAddress.getHostAddress().toString();
							ipListBuilder.append( sAddr + "\n");
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ipListBuilder.toString();
		}
	  /**
	   * Sends userId, isActivate as the string "true" and the phone as plain form fields, not
	   * JSON, to serverUrl + activatePath; ActivateCallback handles the reply.
	   */
	  final void activateAccount(String userId, String phone) {
		  List<NameValuePair> params = new ArrayList<NameValuePair>();
		  params.add(new BasicNameValuePair("userId", userId));
		  params.add(new BasicNameValuePair("isActivate", String.valueOf(true)));
		  params.add(new BasicNameValuePair("phone", phone));
		  String strURL = AppConfig.serverUrl + AppConfig.activatePath;
		  ActivateCallback activateCallback = new ActivateCallback(this);
		  currentTask = new ReadDataTask(getBaseContext(), strURL, params,activateCallback,false);  
		  currentTask.execute( new String[] { "" });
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
