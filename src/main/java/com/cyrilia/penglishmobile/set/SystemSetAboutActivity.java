/*
 * Shows a static "about" screen: a header with a back button and a fixed title, plus a version
 * text view, colored and sized from ThemeConfig. onCreate sets the layout, looks up the views and
 * then applies the theme, which depends on those lookups.
 */
package com.cyrilia.penglishmobile.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

//关于我们
public class SystemSetAboutActivity extends BaseActivity{
	
	private ImageButton backButton = null;
	private TextView titleView = null;
	
	private RelativeLayout topLayout = null;
	private RelativeLayout bodyLayout = null;
	private View divider = null;
		
	private TextView versionView = null;
	
/**
 * This must run after setContentView, since findViewById finds nothing before the layout is set.
 */
private void initViews(){
		
		this.topLayout = (RelativeLayout)this.findViewById(R.id.level_top_rl);
		this.bodyLayout = (RelativeLayout)this.findViewById(R.id.psh_body_rl); 
		this.versionView = (TextView)this.findViewById(R.id.version_tv);
		this.divider = (View)this.findViewById(R.id.psh_divider_v);
		
		this.backButton = (ImageButton)this.findViewById(R.id.phead_back_ib);
		backButton.setOnClickListener(new AboutBackClickListener(this));
		
		this.titleView = (TextView)this.findViewById(R.id.phead_title_tv);	
		titleView.setText("关于英语备考");
		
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
			this.titleView.setTextSize(ThemeConfig.textSize + 5);
		}	
		
		// Version text uses the base text size, 5 units smaller than the title.
		if(this.versionView != null){
			
			this.versionView.setTextColor(ThemeConfig.textColor);
			this.versionView.setTextSize(ThemeConfig.textSize);
		}	
		
		if(this.divider != null){
			
			this.divider.setBackgroundColor(ThemeConfig.dividerColor);
		}
		
		// The back button is not null-checked, so the layout must contain phead_back_ib.
		if(ThemeConfig.isLightTheme){
			
			this.backButton.setBackgroundResource(R.drawable.back_b);
		}else{
			
			this.backButton.setBackgroundResource(R.drawable.back_van);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_about);
		MyApplication.getInstance().addActivity(this);
		this.initViews();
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
