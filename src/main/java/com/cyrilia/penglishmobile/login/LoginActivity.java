/*
 * Handles sign-in either by account name and password or through a third-party platform
 * authorization via ShareSDK. onCreate wires the views in initViews, then restoreLoginInfo refills
 * the fields from the MyUserInfo preferences and may log in automatically, then applyTheme colors
 * the screen. Password login is validated in onClick and posts a Base64-encoded JSON UserBean
 * through ReadDataTask with LoginCallback. Third-party login starts showUser on a platform, whose
 * listener callbacks are forwarded as Messages to handleMessage, which then posts the platform
 * user id through ThirdLoginCallback. The loginType field, set on the button tap, tells
 * handleMessage which platform's result map it is reading.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.DeviceCheck;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	/**
	 * Preference file holding the remembered name, password and the isSave flag; saveLoginInfo,
	 * restoreLoginInfo and onActivityResult all read or write it.
	 */
	public final String prefName = "MyUserInfo";
	
	private TextView registerLink; //注册
	private TextView findPasswordLink;
	public EditText userNameEdit;
	public EditText passwordEdit;
	private TextView helpText;
	String  password;//登录密码
	Button loginButton;//登录
	private Button sinaButton;
	private Button qqButton;
	private Button renrenButton;
	
    private TelephonyManager telephonyManager = null;
    /**
     * Most recent request started by doLogin or loginWithThird; each new request replaces the
     * reference.
     */
    ReadDataTask currentTask = null;
    /**
     * Device id read once in initViews and sent as currentDev in both login payloads.
     */
    private String deviceId = null;
    
    /**
     * Must run before restoreLoginInfo and applyTheme, which dereference the views looked up here,
     * and before any platform callback, since those post to handler, which stays null until the
     * last line.
     */
    public void initViews(){
    	telephonyManager  = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	deviceId = telephonyManager.getDeviceId();
    	userNameEdit = (EditText)findViewById(R.id.editTextUserName);
    	passwordEdit = (EditText)findViewById(R.id.editTextPassword);
    	loginButton = (Button)findViewById(R.id.buttonSubmit);
    	sinaButton = (Button)findViewById(R.id.sinaLogin);
    	qqButton = (Button)findViewById(R.id.qqLogin);
    	renrenButton = (Button)findViewById(R.id.renrenLogin);
    	registerLink = (TextView)findViewById(R.id.registerText);//注册
    	findPasswordLink = (TextView)findViewById(R.id.findPasswordlay);//找回密码
    	helpText = (TextView)findViewById(R.id.textHelp);
    	//注册点击监听
    	helpText.setOnClickListener(this);
       	registerLink.setOnClickListener(this);
    	findPasswordLink.setOnClickListener(this);//找回密码
    	loginButton.setOnClickListener(this);//登录
    	sinaButton.setOnClickListener(this);
    	qqButton.setOnClickListener(this);
    	renrenButton.setOnClickListener(this);
    	
    	// The Handler is bound to the thread running onCreate, so whatever thread the ShareSDK
    	// callbacks arrive on, they are replayed in handleMessage on this thread.
    	handler = new Handler(this);
    	
    } 
    /**
     * Accepts exactly 11 digits whose first two are 13, 15, 17 or 18; after 15 the third digit may
     * be any digit except 4, so a number starting 154 is rejected.
     */
    public boolean isPhoneNumber(String text)
	{
		return Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$").matcher(text).matches();
	}
	/**
	 * Accepts a local part of letters, digits, underscore, hyphen or dot, then either dotted
	 * domain labels or a bracketed IPv4 prefix, ending in a 2 to 4 letter label or 1 to 3 digits,
	 * with an optional closing bracket.
	 */
	public boolean isEmail(String text) 
	{ 
		return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(text).matches();
	}
	public void onClick(View v) {
	    switch(v.getId()){

		// Checks run in order: empty name, empty password, name neither email nor phone number,
		// then password length; only the first failing check is shown. Both values are trimmed, so
		// "  abc123 " counts as six characters.
		case R.id.buttonSubmit:
		    userName=userNameEdit.getText().toString().trim();
		    password= passwordEdit.getText().toString().trim();
			if(userName!=null&&userName.length()>0)
			{
			    if (password!=null && password.length()>0)
				{   
					if((!isEmail(userName))&&(!isPhoneNumber(userName)))
					{	  
						Toast.makeText(this, "用户名格式错误", Toast.LENGTH_SHORT).show();
						break;
					}
					else if(isEmail(userName)&&isPhoneNumber(userName))
					{
						Toast.makeText(this, "input error", Toast.LENGTH_SHORT).show();
						break;
					}		
					else if(password.length()<=16 && password.length()>=6){
						// A disabled button ignores taps, so a second request cannot be started
						// from here while this one is outstanding.
						loginButton.setEnabled(false);
						// The accepted password is also published in the shared
						// AppConfig.password.
						AppConfig.password = password;
						doLogin(userName, password);
					}else{
						Toast.makeText(this, "密码为6-16位 ", Toast.LENGTH_SHORT).show();
					}            
					}
		else
			Toast.makeText(this, "密码不能为空 ",  Toast.LENGTH_SHORT).show(); 
				
				}
				else
					Toast.makeText(this, "登录名不能为空 ", Toast.LENGTH_SHORT).show(); 
		 
	
	break;
	case R.id.registerText:
		startActivity(new Intent(this,RegeisterActivity.class));
		
		break;
	case R.id.findPasswordlay:
		startActivity(new Intent(this,FindPasswdActivity.class));
		
		break;	
		
		case R.id.sinaLogin:  
			// 初始化ShareSDK
			ShareSDK.initSDK(this);
			// loginType must be set before showUser, because handleMessage reads it when the
			// user-info map arrives to decide which keys hold the id and name.
			loginType = 2;
			sinaPlatform = ShareSDK.getPlatform (this, SinaWeibo.NAME);
			sinaPlatform.setPlatformActionListener (this); 
			// showUser(null) asks the platform to authorize and return the current user's info;
			// the outcome comes back through onComplete, onError or onCancel.
			sinaPlatform.showUser(null);//授权并获取用户信息
			
		    break;
		case R.id.qqLogin:
			// 初始化ShareSDK
			ShareSDK.initSDK(this);
			// Same sequence as the Sina Weibo branch, with loginType 1.
			loginType = 1;
			qqPlatform = ShareSDK.getPlatform (this, QQ.NAME);

			qqPlatform.setPlatformActionListener (this); 
			qqPlatform.showUser(null);//授权并获取用户信息
			
			break;
		case R.id.renrenLogin:
			// 初始化ShareSDK
			ShareSDK.initSDK(this);
			// Same sequence again, with loginType 3.
			loginType = 3;
			renrenPlatform = ShareSDK.getPlatform (this, Renren.NAME);

			renrenPlatform.setPlatformActionListener (this); 
			renrenPlatform.showUser(null);//授权并获取用户信息
			
			break;

	}
}
	/**
	 * Trimmed account name from the last submit tap; onClick validates it before doLogin.
	 */
	private String userName;
	private RelativeLayout topLayout = null;
	private RelativeLayout bottomLayout = null;
	private View divider = null;
	/**
	 * Looks up layout views by id and applies ThemeConfig colors and sizes, with title and login
	 * button text at textSize + 5. Needs initViews to have run, because it uses the edit fields,
	 * links and login button assigned there.
	 */
	private void applyTheme()
	{
		topLayout = (RelativeLayout)findViewById(R.id.topLayout);
		topLayout.setBackgroundColor(ThemeConfig.titleBarColor);
		bottomLayout = (RelativeLayout)findViewById(R.id.bottomLayout);
		bottomLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		divider = (View)findViewById(R.id.divider);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		TextView tvSite = (TextView)findViewById(R.id.loginTitle);
		tvSite.setTextColor(ThemeConfig.titleTextColor);
		tvSite.setTextSize(ThemeConfig.textSize + 5);
		userNameEdit.setTextColor(ThemeConfig.textColor);
		userNameEdit.setTextSize(ThemeConfig.textSize);
		passwordEdit.setTextColor(ThemeConfig.textColor);
		passwordEdit.setTextSize(ThemeConfig.textSize);
		registerLink.setTextColor(ThemeConfig.textColor);
		registerLink.setTextSize(ThemeConfig.textSize);
		findPasswordLink.setTextColor(ThemeConfig.textColor);
		findPasswordLink.setTextSize(ThemeConfig.textSize);
		View vLineLogin = (View)findViewById(R.id.LINELOGINBELOW);
		vLineLogin.setBackgroundColor(ThemeConfig.dividerColor);
		View vLineMid = (View)findViewById(R.id.LINELOGINMID);
		vLineMid.setBackgroundColor(ThemeConfig.dividerColor);
		TextView tvThirdParty = (TextView)findViewById(R.id.thirdPartyLogin);
		tvThirdParty.setTextColor(ThemeConfig.secondaryTextColor);
		tvThirdParty.setTextSize(ThemeConfig.textSize);
		TextView tvAccount = (TextView)findViewById(R.id.textAccount);
		tvAccount.setTextColor(ThemeConfig.textColor);
		tvAccount.setTextSize(ThemeConfig.textSize);
		loginButton.setTextSize(ThemeConfig.textSize + 5);
		TextView tvHelp = (TextView)findViewById(R.id.textView1);
		tvHelp.setTextColor(ThemeConfig.textColor);
		helpText.setTextColor(ThemeConfig.textColor);
		
	}
	/**
	 * Writes isSave as true together with the current field contents, which restoreLoginInfo later
	 * reads back to refill the form and log in automatically.
	 */
	final void saveLoginInfo()
	{
		SharedPreferences.Editor editor = getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putBoolean("isSave", true);
		editor.putString("userName", userNameEdit.getText().toString().trim());
		editor.putString("userPwd", passwordEdit.getText().toString().trim());
		editor.commit();
	}
	
    /**
     * Shows the loading indicator, serializes the credentials via buildLoginParams, Base64-encodes
     * the JSON and sends it as the single form field q to serverUrl + loginPath; LoginCallback
     * receives the reply.
     */
    private void doLogin(String userName, String password)
    {
        ActivityUtils.showLoading(this);
    	
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String sParamJson = buildLoginParams(userName, password);
        // Base64.DEFAULT inserts line breaks into long output, and getBytes uses the platform
        // default charset.
        String sParamBase64 = new String(Base64.encode(sParamJson.getBytes(), Base64.DEFAULT));       
        params.add(new BasicNameValuePair("q", sParamBase64));
     
        String strURL = AppConfig.serverUrl + AppConfig.loginPath;
        LoginCallback loginResponHandler = new LoginCallback(this);
        currentTask = new ReadDataTask(getBaseContext(), strURL, params, loginResponHandler,true);
        
        currentTask.execute( new String[] { "" });
       
       
    }
    /**
     * userType is always "1" for this login, and the device id from initViews goes into
     * currentDev.
     */
    private String buildLoginParams(String userName,String userPassword){
        UserBean user = new UserBean();
        user.setLoginName(userName);
        user.setPasswd(userPassword);
        user.setCurrentDev(deviceId);
        user.setUserType("1");
        String ret = GsonUtils.toJson(user);
        return ret;
    }
	/**
	 * The name is refilled whenever stored; the password is refilled and an automatic doLogin
	 * issued only when isSave is true and both stored values are non-empty. Missing keys default
	 * to empty strings, so on a first run nothing is filled and no login starts.
	 */
	private void restoreLoginInfo()
	{
		SharedPreferences settings = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		String usr = settings.getString("userName", "");
		userNameEdit.setText(usr);
		boolean isSave = settings.getBoolean("isSave", false);
		if( isSave )
		{
			String pwd = settings.getString("userPwd", "");
			passwordEdit.setText(pwd);
			
			if( usr.length() > 0 && pwd.length() > 0)
			{
				// The stored values go straight to doLogin, without the format and length checks
				// that onClick applies.
				doLogin(usr, pwd);
				loginButton.setEnabled(false);
			}
		}
		
		// This check runs after any automatic login has already been sent, so clearing the field
		// does not stop that request.
		String comeFrom = getIntent().getStringExtra("ComeFrom");		
		// Coming from the settings screen: clear the password field
		if(comeFrom != null && comeFrom.contentEquals("SystemSetHome")) {
			passwordEdit.setText("");
		}
	}
    /**
     * Rebuilds AppConfig.currentUser from the UserBean preferences written by saveUserBean. Every
     * key must be present: a missing userId, validDays or tryDays yields null, and parsing null
     * throws NumberFormatException. tryDays goes only into AppConfig, not into the bean.
     */
    public static void loadUserBean(Context context){
        SharedPreferences prefer = context.getSharedPreferences("UserBean", 0);
        AppConfig.userId =prefer.getString("userId", null);
        AppConfig.userName =prefer.getString("userName", null);
        AppConfig.validDays = Integer.valueOf(prefer.getString("validDays", null));
        String email = prefer.getString("email", null);
        String phone = prefer.getString("phone", null);
        AppConfig.tryDays = Integer.valueOf(prefer.getString("tryDays", null));
        String loginName = prefer.getString("loginName", null);
       
        UserBean userBean = new UserBean();
        userBean.setUserId(Long.valueOf(AppConfig.userId));
        userBean.setUserName(AppConfig.userName);
        userBean.setValidDays(AppConfig.validDays);
        userBean.setEmail(email);
        userBean.setPhone(phone);
        userBean.setLoginName(loginName);
    	AppConfig.currentUser = userBean;
    }
    /**
     * Stores every field as a string so loadUserBean can parse the numbers back; userId, loginName
     * and validDays must be non-null or toString throws. Mode 0 is private mode.
     */
    public static void saveUserBean(UserBean user,int tryDays,Context context){
         SharedPreferences prefer = context.getSharedPreferences("UserBean", 0);
         SharedPreferences.Editor edit = prefer.edit();
         edit.putString("userId", user.getUserId().toString());
         edit.putString("userName", user.getUserName());
         edit.putString("loginName", user.getLoginName().toString());
         edit.putString("validDays", user.getValidDays().toString());
         edit.putString("email", user.getEmail());
         edit.putString("phone", user.getPhone());
         edit.putString("tryDays", String.valueOf(tryDays));
         edit.commit();
    }
	
	/*****************************WEIBO********************************/
	private Handler handler = null;
	Platform sinaPlatform = null;
	Platform qqPlatform = null;
	Platform renrenPlatform = null;
	/**
	 * Platform uid and display name from the most recent third-party user-info result, set in
	 * handleMessage.
	 */
	String thirdUid = "";
	String thirdName = "";
	int loginType = 0; //1:QQ,2:SinaWeibo,3:RenRen
	/**
	 * Whole days from early to late: both are moved to midnight of their own day, then the
	 * millisecond gap is divided by 86400000. For 23:00 one day and 01:00 the next, the result is
	 * 1; a late date before early gives a negative count.
	 */
	private int daysBetween(java.util.Date early, java.util.Date late) {
		 
	    java.util.Calendar calst = java.util.Calendar.getInstance();
	    java.util.Calendar caled = java.util.Calendar.getInstance();
	    calst.setTime(early);
	    caled.setTime(late);
	    //设置时间为0时
	    calst.set(java.util.Calendar.HOUR_OF_DAY, 0);
	    calst.set(java.util.Calendar.MINUTE, 0);
	    calst.set(java.util.Calendar.SECOND, 0);
	    calst.set(java.util.Calendar.MILLISECOND, 0);
	    caled.set(java.util.Calendar.HOUR_OF_DAY, 0);
	    caled.set(java.util.Calendar.MINUTE, 0);
	    caled.set(java.util.Calendar.SECOND, 0);
	    caled.set(java.util.Calendar.MILLISECOND, 0);
	    //得到两个日期相差的天数
	    int days = (int)((caled.getTime().getTime() - calst.getTime().getTime()) / 86400000L);
	 
	    return days;
	}
	
	/**
	 * Sends the platform uid and type as plain JSON, not Base64 as doLogin does, in form field q
	 * to serverUrl + thirdLoginPath, with ThirdLoginCallback receiving the reply.
	 */
	private void loginWithThird(String thirdUid, String thirdType)
	{
		ActivityUtils.showLoading(this);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String sParamJson = buildThirdParams(thirdUid, thirdType);
		params.add(new BasicNameValuePair("q", sParamJson));
		String strURL =  AppConfig.serverUrl + AppConfig.thirdLoginPath;
		ThirdLoginCallback thirdLoginCallback = new ThirdLoginCallback(this);
		currentTask = new ReadDataTask(getBaseContext(), strURL, params,thirdLoginCallback,false);
		
		currentTask.execute( new String[] { "" });
	}
	
	/**
	 * Only thirdUid, thirdType and currentDev are set; no login name or password is sent.
	 */
	private String buildThirdParams(String thirdUid,String thirdType)
	{
	    UserBean user = new UserBean();
	    user.setThirdUid(thirdUid);
		user.setThirdType(thirdType);
		user.setCurrentDev(deviceId);
	    String ret = GsonUtils.toJson(user);
		return ret;
	}
	
	/**
	 * Removes the stored authorization from the Sina Weibo and QQ platforms obtained so far, then
	 * stops ShareSDK.
	 */
	final void clearPlatformAccounts()
	{
		if( sinaPlatform != null )
			sinaPlatform.removeAccount();
		if( qqPlatform != null )
			qqPlatform.removeAccount();
		if( renrenPlatform != null ) {
		}
		
		ShareSDK.stopSDK (this);
	}
	@Override
	public void finish() {
		super.finish();
		// ShareSDK is stopped on every finish, including the back key path in onKeyDown.
		ShareSDK.stopSDK (this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
			case 1:
			{
				Platform platform =  (Platform)msg.obj;
				qqPlatform = (Platform)msg.obj;
				Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
			
			}
			break;
			case 2:
			{
				Platform platform =  (Platform)msg.obj;
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 3:
			{
				Platform platform =  (Platform)msg.obj;
				Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			}
			break;
			case 4:
			{
				// The map is read per platform: QQ takes the id from the platform's stored account
				// and the nickname key, Sina Weibo the idstr and name keys, Renren the id key
				// converted with String.valueOf and name. A null map does nothing.
				HashMap<String,Object> resMap = new HashMap<String,Object>();
				resMap = (HashMap<String,Object>) msg.obj;
				if(resMap != null)
				{
					String userName = null;
					String userId = null;
					switch(loginType)
					{
						case 1:
						{
							userId = qqPlatform.getDb().getUserId();
							userName = (String) resMap.get("nickname");
							thirdUid = userId;
							loginType = 1;
							thirdName = userName;
							loginWithThird(userId,String.valueOf(1));
						}
						break;
						case 2:
						{
							userId = (String)resMap.get("idstr");
							userName = (String)resMap.get("name");//name
							thirdUid = userId;
							loginType = 2;
							thirdName = userName;
							loginWithThird(userId,String.valueOf(2));
						}
						break;
						case 3:
						{
							userId = String.valueOf(resMap.get("id"));
							userName = (String)resMap.get("name");//name
							thirdUid = userId;
							loginType = 3;
							thirdName = userName;
							loginWithThird(userId,String.valueOf(3));
						}
						break;
					}
				}
			}
			break;
		}
	
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// For request code 578 the theme is reapplied and the stored password refilled; a result
		// code of 9999 then clears the field instead.
		if ( requestCode == 578 ) {
			
			applyTheme();
			
			SharedPreferences settings = getSharedPreferences(prefName, Context.MODE_PRIVATE);
			String pwd = settings.getString("userPwd", "");
			passwordEdit.setText(pwd);
			if ( resultCode == 9999 ) {
				passwordEdit.setText("");
			}
		}
				
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		Message msg = new Message();
		msg.what = 3;//这里的what可以用来区分不同的回调
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyvip);
		MyApplication.getInstance().addActivity(this);
		
		initViews();
		if(!DeviceCheck.isNetworkConnected(this))
		Toast.makeText(this, "网络未连接", Toast.LENGTH_LONG).show();
		if(!DeviceCheck.hasSdCard())
	    Toast.makeText(this, "手机无SD卡", Toast.LENGTH_LONG).show();
	
		
		restoreLoginInfo();//恢复登录信息
		applyTheme();//设置显示主题		
		
		String netErr = getIntent().getStringExtra("NetError");		
		// If login is due to a lost server connection, tell the user
		if(netErr != null && netErr.contentEquals("errornet")) {
			Toast.makeText(LoginActivity.this, "服务器连接断开，请重新登录" , Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.what = 2;//这里的what可以用来区分不同的回调
		msg.arg2 = arg1;
		msg.obj = arg0;
		handler.sendMessage(msg);
		
		
	}
	 /**
	  * Back finishes the activity, which also stops ShareSDK; false is returned for every key.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

	        if (keyCode == KeyEvent.KEYCODE_BACK) {

	            finish();
	        }
		return false;

	    }
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap arg2) {
		Message msg = new Message();
		msg.what = 1;//这里的what可以用来区分不同的回调
		msg.arg2 = arg1;
		msg.obj = arg0;		
		handler.sendMessage(msg);
		Message msg2 = new Message();
		msg2.what = 4;
		msg2.obj = arg2;
		handler.sendMessage(msg2);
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
