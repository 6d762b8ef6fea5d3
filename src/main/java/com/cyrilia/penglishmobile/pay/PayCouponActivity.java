/*
 * Lets the user enter a coupon number and send it to the server. onCreate inflates the layout,
 * wires the input and submit listeners, sets up the back button and title, and then colors the
 * views from ThemeConfig. verifyCoupon posts the user id, the coupon number and a fixed card type
 * to the card-use path. It hands the response to a CouponResponseHandler bound to this activity.
 */
package com.cyrilia.penglishmobile.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.KeyBoardManager;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PayCouponActivity extends BaseActivity {
	
	private ImageButton backButton = null;
	private TextView titleView = null;

	/**
	 * Package-private, as is requestTask, so the same-package listener and handler classes built
	 * with this activity can reach them.
	 */
	EditText cardInput = null;
	private TextView submitView = null;
	
	ReadDataTask requestTask = null;
		
	private LinearLayout rootLayout = null;
	private RelativeLayout titleBar = null;
	private View divider = null;	
	private RelativeLayout inputLayout = null;

	
	// init title bar
	private void initTitleBar() {
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new BackClickListener(this));
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("使用现金券");
	}
	
	// verify coupon number
	final void verifyCoupon(String coupon) {
		List<BasicNameValuePair> nameValuePairs = 
				new ArrayList<BasicNameValuePair>();
		// getUserId() must be non-null here because toString() is called on it, and cardType is
		// always sent as "1".
		nameValuePairs.add(new BasicNameValuePair("userId", 
				AppConfig.userInfo.getUserId().toString()));
		nameValuePairs.add(new BasicNameValuePair("cardNo", 
				coupon));
		nameValuePairs.add(new BasicNameValuePair("cardType", 
				"1"));
		String url = AppConfig.baseUrl + AppConfig.cardUsePath;
		
		CouponResponseHandler callback = 
				new CouponResponseHandler(this);
		// Each call builds a fresh task and overwrites requestTask, which holds only the most
		// recent one.
		requestTask = new ReadDataTask(
					getBaseContext(), url, nameValuePairs, callback, true);
			
		requestTask.execute("");		
	}
	
	/**
	 * Must run after initTitleBar, since it sets the color and size of titleView and the
	 * background of backButton. The night-mode flag picks between the night and day drawables for
	 * the back button and the input block.
	 */
	private void applyTheme() {
		
		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		rootLayout.setBackgroundColor(ThemeConfig.headerColor);
		
		titleBar = (RelativeLayout) findViewById(R.id.topBarLayout);
		titleBar.setBackgroundColor(ThemeConfig.pageBgColor);
		titleView.setTextColor(ThemeConfig.titleColor);
		titleView.setTextSize(ThemeConfig.textSize + 5);
		
		divider = findViewById(R.id.topDivider);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		
		inputLayout = (RelativeLayout) findViewById(R.id.coupon_input_layout);
		
		if (ThemeConfig.nightMode == true) {
			backButton.setBackgroundResource(R.drawable.back_button_selector);		
			inputLayout.setBackgroundResource(R.drawable.edit_text_b);
		}
		else {
			backButton.setBackgroundResource(R.drawable.back_button_selector_day);		
			inputLayout.setBackgroundResource(R.drawable.edit_text_b_day);
		}
		
	}
	
	private void initInputViews() {
		
		cardInput = (EditText) findViewById(R.id.coupon_input_text);
		submitView = (TextView) findViewById(R.id.coupon_submit_text);
		
		cardInput.setTextColor(ThemeConfig.textColor);
		
		cardInput.setOnClickListener(new CardInputClickListener(
						this));
		
		submitView.setOnClickListener(new SubmitClickListener(
						this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.coupon_list_item);
        
    	MyApplication.getInstance().addActivity(this);
    	
    	// initTitleBar must come before applyTheme, which dereferences titleView and backButton.
    	// initInputViews has no such dependency.
    	initInputViews();
    	
		initTitleBar();
		
		applyTheme();
	}
	
	@Override
	protected void onPause() {
	   // Hides the soft keyboard bound to cardInput each time the screen pauses, before the base
	   // class handles the pause.
	   KeyBoardManager.onHideKeyBoard(cardInput);
	   super.onPause();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
		
}
