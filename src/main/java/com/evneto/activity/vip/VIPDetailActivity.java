/*
 * Shows the VIP benefits details screen and closes itself when the back image in its top bar is
 * tapped.
 */
package com.evneto.activity.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;

public class VIPDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipdetail);
		addActivity(this);
		
		ImageView back=(ImageView)findViewById(R.id.wordspromt_top_back);
		TextView tv=(TextView)findViewById(R.id.wordspromt_top_center);
		tv.setText("VIP会员特权详情");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
