/*
 * Fragment for the left menu pane: onCreateView shows the nickname and a message badge and sets up
 * the CET-4/CET-6 radio group from the current user, writing the choice into AppConfig.cetType.
 * loadData sends the user id and CET state to the server as JSON in the form field q. It does this
 * through a ReadDataTask that reports to LoadCallback.
 */
package com.cyrilia.penglishmobile.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MenuLeftActivity extends Fragment {
    /**
     * Static and public, so other code can reach the name label of the most recently created view.
     */
    public static TextView nameView=null;	
	//消息数量
    private TextView badgeView=null;
	//四六级选择组
	private RadioGroup cetGroup=null;
	//四级按钮
	private RadioButton cet4Button=null;
	//六级按钮
	private RadioButton cet6Button=null;
	/**
	 * Holds the most recent task started by loadData; each call replaces it.
	 */
	ReadDataTask loadTask=null;

	/**
	 * 将json格式的请求发送给服务端加载数据
	 */
	final void loadData()
	{
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		String json=buildRequestBody();
		params.add(new BasicNameValuePair("q",json));
		//生成请求的url
		String url=AppConfig.serverUrl+AppConfig.menuLeftAction;
		LoadCallback callback=new LoadCallback(MenuLeftActivity.this);
		loadTask=new ReadDataTask(getActivity(),url,params,callback,false);
		// The single empty string is the task's only argument; the request data travels in url and
		// params.
		loadTask.execute(new String[]{"" });
	}
	/**
	 * 创建request请求服务器的requestbody
	 */
    private String  buildRequestBody()
    {
    	// The user id is set only when non-empty and must parse as a long, or Long.valueOf throws
    	// NumberFormatException; any cetType other than 1 is sent as 2.
    	UserBean user=new UserBean();
    	//用户id
    	if(AppConfig.userId!=null&&AppConfig.userId.length()>0)
	    user.setUserId(Long.valueOf(AppConfig.userId));
    	//四六级状态
    	if(AppConfig.cetType==1)
    	 user.setCetType(1);
    	else
    	 user.setCetType(2);
    	return GsonUtils.toJson(user);
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.application_menus_left_layout, null);
		//对昵称等个人信息进行赋值
		nameView=(TextView)view.findViewById(R.id.application_menus_left_name);
		nameView.setText(AppConfig.nickName);
		//设置当前的字体
		nameView.setTextSize(ThemeConfig.fontSize);
		
		//设置消息提醒数目
	    badgeView=(TextView)view.findViewById(R.id.application_menus_left_badge);	
	    // The badge count is fixed text, not read from any data.
	    badgeView.setText("6");
	    //设置当前的字体
	    badgeView.setTextSize(ThemeConfig.fontSize);
	    //读取cet选择方式
	    cetGroup=(RadioGroup)view.findViewById(R.id.application_menus_left_radiogroup);
	    // Registered before the buttons are checked below, so the initial setChecked call can also
	    // notify CetCheckListener, and that happens before AppConfig.cetType is assigned.
	    cetGroup.setOnCheckedChangeListener(new CetCheckListener(MenuLeftActivity.this));
	    //cetButton
	     cet4Button=(RadioButton)view.findViewById(R.id.application_menus_left_cet4);  	     
	     cet6Button=(RadioButton)view.findViewById(R.id.application_menus_left_cet6);
	    //读取当前的用户状态
	    if(AppConfig.currentUser!=null){
	    	//判断当前的四六级状态
			int cetType=Integer.valueOf(2).equals(AppConfig.currentUser.getCetType())?2:1;
			// A user whose saved cet type is 2 gets CET-6; any other value, or none, selects CET-4
			// (1). With no current user the default is CET-4.
			if(cetType==2)
			{
				cet6Button.setChecked(true);
				AppConfig.cetType=2;	
			}
			else
			{
				cet4Button.setChecked(true);
				AppConfig.cetType=1;	
			}
		}
	    else
	    {
        	cet4Button.setChecked(true);
        	AppConfig.cetType=1;	
	    }
		return view;
	}
	
}
