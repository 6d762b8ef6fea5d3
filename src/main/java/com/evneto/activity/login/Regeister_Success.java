/*
 * Shows a result screen whose title and VIP panel depend on the intent's "type" extra. For
 * "register" it shows the registration title and the VIP panel. Any other value, including a
 * missing extra, shows the cash-coupon title, hides the panel and stores flagWeiXin as true in the
 * bitouConfig preferences. The title-bar image button becomes a back control through
 * SuccessBackListener.
 */
package com.evneto.activity.login;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.activity.BaseActivity;

public class Regeister_Success extends BaseActivity {
	private ImageButton ivBack;
	private TextView tvTitle;
	private RelativeLayout rlVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeister_success);
		// The panel is looked up before initViews because initViews sets its visibility.
		rlVip = (RelativeLayout) findViewById(R.id.rl_register_vip);
		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.name);
		String type = getIntent().getStringExtra("type");
		if ("register".equals(type)) {
			tvTitle.setText("注册");
			rlVip.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText("领现金券");
			rlVip.setVisibility(View.GONE);

			final SharedPreferences baseSp = getSharedPreferences(
					"bitouConfig", 0);
			Editor edit = baseSp.edit();
			edit.putBoolean("flagWeiXin", true);
			// commit writes the flag synchronously before the screen finishes setting up.
			edit.commit();
		}
		ivBack = (ImageButton) findViewById(R.id.nextBtn);
		ivBack.setBackgroundResource(0);
		ivBack.setImageResource(R.drawable.toast_sel_bg);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new SuccessBackListener(this));
	}

}
