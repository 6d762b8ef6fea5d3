/*
 * Shows a launch image that fades in, then routes the user depending on a "first_launch" flag in
 * the default shared preferences. Before that it reports a distribution channel to Baidu
 * statistics. When the fade ends on a first run, the flag is written false, the image is hidden
 * and a four-page ViewPager guide appears. The guide's last page has a clickable view that opens
 * MainActivity. On later runs the activity goes straight to MainActivity and finishes itself.
 */
package com.evneto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;

public class WelcomeActivity extends BaseActivity {

	ImageView mImageView;
	ViewPager vp;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		mContext = this;
		//baidu统计
		String distrc = "示例渠道";
		try {
			// The channel comes from the distrbChannel array at distrbcIndex. Any exception here,
			// such as an out-of-range index, is swallowed and keeps the default label set just
			// above.
			distrc = BeiKaoConstants.distrbChannel[BeiKaoConstants.distrbcIndex];
		} catch (Exception e) {
		}
		StatService.setAppChannel(this, distrc, true);
		addActivity(this);
		
		mImageView = (ImageView) findViewById(R.id.wlcm_launch);
		// Opacity goes from 0.1 to 1.0 over 3000 ms, and all routing happens only in
		// onAnimationEnd below.
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(3000);
		mImageView.startAnimation(aa);

		
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
				boolean mFirstEnter = false;
				//如果第一次进入这个界面
				try {
					// A missing key defaults to true, so a fresh install counts as a first run. If
					// the read throws, mFirstEnter stays false and the user goes straight to the
					// main screen.
					mFirstEnter = sp.getBoolean("first_launch", true);
				} catch (Exception e) {
				}
				if(mFirstEnter){
					// The flag is cleared as soon as the guide is shown, not when it is finished.
					// A user who leaves the guide early therefore skips it on the next launch.
					sp.edit().putBoolean("first_launch", false).commit();
					mImageView.setVisibility(View.GONE);
					vp =(ViewPager) findViewById(R.id.wlcm_vpager);
					VpAdapter madapter = new VpAdapter();
					vp.setOffscreenPageLimit(1);
					vp.setAdapter(madapter);
				}else{
					//动画加载完毕，进入主界面
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				}
				
				// Runs after either branch. In the second branch it follows startActivity and
				// finish, so the fade applies to the switch to MainActivity.
				WelcomeActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		});
		
	}
	
	/**
	 * Pager adapter for a fixed set of four guide pages. Each page is inflated fresh when the
	 * pager asks for it and removed again in destroyItem.
	 */
	class VpAdapter extends PagerAdapter{

		int pageCount = 4;
		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough to match a view to its key.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.wlcm_vp_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.wlcm_vp_item_img);
			TextView tvClick = (TextView) view.findViewById(R.id.wlcm_vp_item_click);
			switch (position) {
			case 0:
				img.setBackgroundResource(R.drawable.wlcm_1);
				break;
			case 1:
				img.setBackgroundResource(R.drawable.wlcm_2);
				break;
			case 2:
				img.setBackgroundResource(R.drawable.wlcm_3);
				break;
			case 3:
				img.setBackgroundResource(R.drawable.wlcm_4);
				// Only the fourth page wires its click view. Tapping it writes the flag false
				// again, opens MainActivity and finishes this screen.
				tvClick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
						
						sp.edit().putBoolean("first_launch", false).commit();
						//进入主界面
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						WelcomeActivity.this.finish();
					}
				});
				break;
			default:
				break;
			}
			((ViewPager)container).addView(view, 0);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}
	}

}
