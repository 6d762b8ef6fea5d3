/*
 * Runs the purchase screen: the user picks a plan, may apply a coupon, chooses a payment option
 * and pays. selectPlan sets amount, goodsCount and the validity range from computeValidity, then
 * shows the total less any coupon token. A coupon chosen on another screen comes back through
 * onActivityResult under request code 1029 and sets cardId and token. submitOrder posts the order
 * as JSON, submitEncodedOrder posts a Base64 payment request carrying orderId, and a payment
 * result under code 1120 triggers queryOrder. Each request sets requestType and uses
 * OrderResponseCallback.
 */
package com.cyrilia.penglishmobile.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.InputFilter;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.cyrilia.penglishmobile.shopping.ShoppingHomeActivity;
import com.evneto.activity.BaseActivity;
import com.evneto.bean.Order;
import com.evneto.bean.OrderBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.KeyBoardManager;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PayHomeActivity extends BaseActivity {

	private ImageButton backButton = null;
	private TextView titleView = null;

	private TextView emailText = null;
	EditText inputView = null;
	TextView validityText = null;
	TextView priceText = null;

	private TextView couponLabel = null;
	private TextView couponText = null;
	FrameLayout frameLayout = null;
	View frameDivider = null;


	ImageView alipayImage = null;
	Button alipayButton = null;
	ImageView wechatImage = null;
	Button wechatButton = null;
	Button payButton = null;
	TextView totalText = null;

	/**
	 * Stays -1 until assigned. buildOrderData and buildOrderBean both send it as text, so an
	 * unassigned type goes out as "-1".
	 */
	int payType = -1;
	/**
	 * Price in yuan as a decimal string, "0" until selectPlan sets it. It is parsed with
	 * Double.valueOf wherever a total is computed.
	 */
	String amount = "0";
	String orderId = null;
	private String cardId = null;
	/**
	 * Coupon value as a decimal string, null until a coupon result arrives. Once set, it is
	 * subtracted from amount for both the shown total and the cash amount.
	 */
	private String token = null;
	private int goodsCount = 0;

	Boolean hasCouponFlag = false;
	Boolean bindDialogShown = false;
	/**
	 * finishWithResult only returns a result when this is above zero, and onCreate resets it to 0.
	 */
	int purchasedCount = 0;

	ReadDataTask requestTask = null;
	/**
	 * Set to 0 for create order, 1 for the encoded payment request and 2 for the order check. All
	 * three share OrderResponseCallback, and this field is what differs between them.
	 */
	int requestType = 0;

	String validDaysText = null;
	private String leftDaysText = null;

	private LinearLayout headerLayout = null;
	private RelativeLayout topLayout = null;
	private View topDivider = null;

	/**
	 * Price used for plan 1.
	 */
	private final String defaultAmount = "20";
	
	private LinearLayout cardLayout = null;
	private RelativeLayout couponLayout = null;
	private RelativeLayout tokenLayout = null;
	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;
	
	private PayOptionClickListener clickListener =
			new PayOptionClickListener(this);
	
	/**
	 * The lint suppression only silences the HandlerLeak warning for this field; the handler is
	 * built with this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PayResultHandler(this);

	// init the title bar view
	private void initTitleBar() {
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new BackButtonListener(this));
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("购买产品");
	}
	
	/**
	 * Plans 1 and 2 have fixed prices of 20 and 38. From 3 on the price is 17 per unit, so plan 3
	 * gives 51 and plan 5 gives 85, and computeValidity gets the plan as its month count. A plan
	 * of 0 or less leaves amount and validDaysText unchanged but still sets goodsCount.
	 */
	void selectPlan(int plan) {
		if (plan == 1) {
			amount = defaultAmount;
			computeValidity(1);
		}
		else if (plan == 2) {
			amount = "38";
			computeValidity(2);
		}
		else if (plan >= 3) {
			int months = 17;
			amount = String.valueOf(months*plan);
			computeValidity(plan);
		}
		
		validityText.setText(validDaysText);
		priceText.setText(amount + "元");
		goodsCount = plan;
		
		// With token "5" and amount "51" the total shows 46.00. Without a token the amount is
		// shown as stored, with no two-decimal formatting.
		if (token != null) {
			Double d = Double.valueOf(amount) - Double.valueOf(token);
			String dd = new DecimalFormat("0.00").format(d);			
			String total = "<font color=#ff3d27>" + dd + "</font><font color=#97a7b7>元</font>";
			totalText.setText(Html.fromHtml(total));
		}
		else {
			String total = "<font color=#ff3d27>" + amount + "</font><font color=#97a7b7>元</font>";
			totalText.setText(Html.fromHtml(total));										
		}
	}	
	
	// send order check request
	void queryOrder(String outTradeNo) {
		// Marks the request as an order check before it is sent.
		requestType = 2;
		
		List<BasicNameValuePair> nameValuePairs = 
				new ArrayList<BasicNameValuePair>();
		// Builds {"out_trade_no":"..."} by concatenation, with the trade number inserted as it
		// stands.
		String qValue = "{\"out_trade_no\":\"" + outTradeNo + "\"}";
		nameValuePairs.add(new BasicNameValuePair("q", qValue));
		
		String url = AppConfig.baseUrl + AppConfig.orderCheckPath;
		OrderResponseCallback callback = new OrderResponseCallback(this);
		requestTask = new ReadDataTask(
					getBaseContext(), url, nameValuePairs, callback, false);			
		requestTask.execute("");				
	}
	
	
	/**
	 * Cash amount is amount less token to two decimals, total amount is the plan price, and the
	 * token is sent in hundredths. For example, amount "20" with token "5.5" gives cashAmt 14.5
	 * and tokenAmt 550.0. When cardId is set it must parse as a long, or Long.valueOf throws.
	 */
	private String buildOrderData(int goodsCount) {
		String newAmount = null;
		
		if (token != null && token.length() > 0) {
			Double d = Double.valueOf(amount) -
					Double.valueOf(token);
			newAmount = new DecimalFormat("0.00").
					format(d);
		}
		else {
			newAmount = amount;
		}
		
		Order order = new Order();
    	if (cardId != null) {
    		order.setCardId(Long.valueOf(cardId));
    	}		
		order.setProductId(1);
		order.setGoodsCnt(goodsCount);
	    order.setPayFrom(Order.PAY_FROM_ANDROID);		
		order.setCashAmt(Double.valueOf(newAmount));
		order.setUserId(Long.valueOf(AppConfig.userId));
		double total = Double.valueOf(amount);
		order.setTotalAmt(total);
		order.setPayType(String.valueOf(payType));
		
		if (token != null && token.length() > 0) {
			int tokenInt = Long.valueOf(Math.round(Double.valueOf(token)*100)).intValue();
			order.setTokenAmt((double)tokenInt);
		}
		
		// priceId follows selectPlan's tiers: 1, 2, or 3 for any count of 3 or more. A count of 0
		// or less sets no priceId.
		if (goodsCount == 1) {
			order.setPriceId(1L);
		}
		else if (goodsCount == 2) {
			order.setPriceId(2L);
		}
		else if (goodsCount >= 3) {
			order.setPriceId(3L);
		}		
		String orderJson = GsonUtils.toJson(order);
		
		return orderJson;
	}
	

	/**
	 * Needs initViews and initTitleBar to have run first, since it dereferences emailText,
	 * frameLayout, inputView, validityText, priceText, titleView and backButton. Night mode picks
	 * the night drawables for the back button and the bordered blocks; the text views get
	 * ThemeConfig colors and sizes.
	 */
	private void applyTheme() {
		
		headerLayout = (LinearLayout) findViewById(R.id.rootLayout);
		headerLayout.setBackgroundColor(ThemeConfig.headerColor);
		
		topLayout = (RelativeLayout) findViewById(R.id.topBarLayout);
		topLayout.setBackgroundColor(ThemeConfig.pageBgColor);
		titleView.setTextColor(ThemeConfig.titleColor);
		titleView.setTextSize(ThemeConfig.textSize + 5);
				
		topDivider = findViewById(R.id.topDivider);
		topDivider.setBackgroundColor(ThemeConfig.dividerColor);
		
		cardLayout = (LinearLayout) findViewById(R.id.cardIdLayout);
		couponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);
		tokenLayout = (RelativeLayout) findViewById(R.id.token_layout);
		divider1 = findViewById(R.id.divider_1);
		divider2 = findViewById(R.id.divider_2);
		divider3 = findViewById(R.id.divider_3);
		
		if (ThemeConfig.nightMode == true) {
			backButton.setBackgroundResource(R.drawable.back_button_selector);
			emailText.setBackgroundResource(R.drawable.edit_text_b);
			cardLayout.setBackgroundResource(R.drawable.edit_text_b);
			couponLayout.setBackgroundResource(R.drawable.edit_text_b);
			frameLayout.setBackgroundResource(R.drawable.edit_text_b);
			tokenLayout.setBackgroundResource(R.drawable.edit_text_b);
		}
		else {
			backButton.setBackgroundResource(R.drawable.back_button_selector_day);
			emailText.setBackgroundResource(R.drawable.edit_text_b_day);
			cardLayout.setBackgroundResource(R.drawable.edit_text_b_day);
			couponLayout.setBackgroundResource(R.drawable.edit_text_b_day);
			frameLayout.setBackgroundResource(R.drawable.edit_text_b_day);
			tokenLayout.setBackgroundResource(R.drawable.edit_text_b_day);
		}
		
		divider1.setBackgroundColor(ThemeConfig.dividerColor);
		divider2.setBackgroundColor(ThemeConfig.dividerColor);
		divider3.setBackgroundColor(ThemeConfig.dividerColor);
				
		TextView cardTitle = (TextView) findViewById(R.id.coupon_input_text);
		cardTitle.setTextColor(ThemeConfig.textColor);
		cardTitle.setTextSize(ThemeConfig.textSize);
		TextView cardText = (TextView) findViewById(R.id.coupon_submit_text);
		cardText.setTextColor(ThemeConfig.textColor);
		cardText.setTextSize(ThemeConfig.textSize);
		TextView cardHint = (TextView) findViewById(R.id.coupon_input_label);
		cardHint.setTextColor(ThemeConfig.textColor);
		cardHint.setTextSize(ThemeConfig.textSize);
		
		TextView validityTitle = (TextView) findViewById(R.id.validity_title);
		validityTitle.setTextColor(ThemeConfig.textColor);
		validityTitle.setTextSize(ThemeConfig.textSize);
		TextView priceTitle = (TextView) findViewById(R.id.price_title);
		priceTitle.setTextColor(ThemeConfig.textColor);
		priceTitle.setTextSize(ThemeConfig.textSize);
		
		TextView couponTitle = (TextView) findViewById(R.id.choose_coupon_text);
		couponTitle.setTextColor(ThemeConfig.textColor);
		couponTitle.setTextSize(ThemeConfig.textSize);
		// This local finds the same no_coupon_text view that initViews stored in the couponText
		// field.
		TextView couponText = (TextView) findViewById(R.id.no_coupon_text);
		couponText.setTextColor(ThemeConfig.textColor);
		couponText.setTextSize(ThemeConfig.textSize);
		
		TextView tokenTitle = (TextView) findViewById(R.id.token_title);
		tokenTitle.setTextColor(ThemeConfig.textColor);
		tokenTitle.setTextSize(ThemeConfig.textSize);
		TextView tokenText = (TextView) findViewById(R.id.token_text);
		tokenText.setTextColor(ThemeConfig.textColor);
		tokenText.setTextSize(ThemeConfig.textSize);
		
		inputView.setTextColor(ThemeConfig.textColor);
		inputView.setTextSize(ThemeConfig.textSize);
		validityText.setTextColor(ThemeConfig.textColor);
		validityText.setTextSize(ThemeConfig.textSize);
		priceText.setTextColor(ThemeConfig.textColor);
		priceText.setTextSize(ThemeConfig.textSize);
		
	}
	
	// start a thread to check order
	private void startOrderCheck(String orderId) {
		// Hands the check to an OrderCheckThread built with this activity. The thread receives the
		// orderId parameter, not the field.
		new OrderCheckThread(this, orderId).start();		
	}
	
	/**
	 * The account line shows the email if non-empty, otherwise the phone if non-empty, otherwise
	 * the login name. The label color follows night mode.
	 */
	private void initViews() { 
		String email = "";		
		if (AppConfig.userInfo.getEmail() != null &&
				AppConfig.userInfo.getEmail().length() > 0) {
			email = AppConfig.userInfo.getEmail();
		}
		else if (AppConfig.userInfo.getPhone() != null &&
				AppConfig.userInfo.getPhone().length() > 0) {
			email = AppConfig.userInfo.getPhone();
		}
		else {
			email = AppConfig.userInfo.getLoginName();
		}
		
		emailText = (TextView) findViewById(R.id.emailText);
		emailText.setTextSize(ThemeConfig.textSize);
		String eTitle = "";
		if (ThemeConfig.nightMode == true) {
			eTitle = "<font color=#333333>充值帐号：</font><font color=#ff3d27>" + email + "</font>";				
		}
		else {
			eTitle = "<font color=#97a7b7>充值帐号：</font><font color=#ff3d27>" + email + "</font>";				
		}
		emailText.setText(Html.fromHtml(eTitle));
		
		validityText = (TextView) findViewById(R.id.validityText);		
		validityText.setTextSize(ThemeConfig.textSize);
		
		priceText = (TextView) findViewById(R.id.priceText);
		priceText.setTextSize(ThemeConfig.textSize);
		
		couponLabel = (TextView) findViewById(R.id.choose_coupon_text);
		couponLabel.setTextSize(ThemeConfig.textSize);
		
		couponText = (TextView) findViewById(R.id.no_coupon_text);
		couponText.setTextSize(ThemeConfig.textSize);
		
		inputView = (EditText) findViewById(R.id.input_text);
		inputView.setTextSize(ThemeConfig.textSize);
		
		alipayImage = (ImageView) findViewById(R.id.alipay_image);		
		alipayButton = (Button) findViewById(R.id.alipay_button);
				
		wechatImage = (ImageView) findViewById(R.id.wechat_image);
		wechatButton = (Button) findViewById(R.id.wechat_button);
				
		totalText = (TextView) findViewById(R.id.totalText);
		totalText.setTextSize(ThemeConfig.textSize);
		
		payButton = (Button) findViewById(R.id.pay_button);	
		payButton.setTextSize(ThemeConfig.textSize + 5);
		
		// set on click listener
		alipayImage.setOnClickListener(clickListener);
		// One shared PayOptionClickListener serves the pay options, the pay button, the amount
		// input and the coupon text, so any per-view behaviour lives in that listener.
		alipayButton.setOnClickListener(clickListener);
		wechatImage.setOnClickListener(clickListener);
		wechatButton.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
		inputView.setOnClickListener(clickListener);
		couponText.setOnClickListener(clickListener);
		
		frameLayout = (FrameLayout) findViewById(R.id.middle_frame_layout);
		frameDivider = (View) findViewById(R.id.middle_divider);		
		
		// The total shows zero until selectPlan or a coupon result replaces it.
		String t = "<font color=#ff3d27>0元</font>";											
		totalText.setText(Html.fromHtml(t));
		
		KeyBoardManager.onHideKeyBoard(inputView);

		// set input filter
		inputView.setFilters(new InputFilter[]{new AmountInputFilter(this)});
	}

	// compute the valid days
	private void computeValidity(int n) {
		// Sets validDaysText to "start - end" in yyyy/MM/dd and leftDaysText to leftDays = n*30 +
		// validDays. With n = 2 and validDays = 10, leftDays is 70, the end is today plus 70 and
		// the start is today plus 11. With upgradeFlag above 0 and validDays = 5 the start is
		// today plus 5. With validDays = -3 and n = 1 the range runs from 3 days ago to today plus
		// 27.
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			
			int validDays = AppConfig.userInfo.getValidDays();
			int leftDays = n*30 + validDays;
			
			Date startDate = new Date(System.currentTimeMillis());
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			
			if (validDays <= 0) {
				cal.add(Calendar.DAY_OF_YEAR, leftDays);
			}
			else {
				cal.add(Calendar.DAY_OF_YEAR, leftDays);
			}			
			
			Date endDate = cal.getTime();
			String endDateString = dateFormat.format(endDate);
			
			cal.setTime(startDate);
			
			if (validDays <= 0) {
				cal.add(Calendar.DAY_OF_YEAR, validDays);	
			}
			else if (AppConfig.upgradeFlag > 0 && validDays <= 6) {
				cal.add(Calendar.DAY_OF_YEAR, validDays);
			}
			else {
				validDays++;
				cal.add(Calendar.DAY_OF_YEAR, validDays);
			}
			
			startDate = cal.getTime();
			String startDateString = dateFormat.format(startDate);			

			validDaysText = startDateString + " - " + endDateString;
			leftDaysText = String.valueOf(leftDays);

		} catch (Exception e) {
			e.printStackTrace();
			validDaysText = "";
			leftDaysText = "";
		}
	}

	// submit the order
	final void submitOrder() {
		// buildOrderData runs here, so amount, token, cardId, goodsCount and payType must already
		// hold the user's choices.
		requestType = 0;		 
		List<BasicNameValuePair> nameValuePairs = 
				new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("q", buildOrderData(goodsCount)));
		String url = AppConfig.baseUrl + AppConfig.createOrderPath;
		
		OrderResponseCallback callback = new OrderResponseCallback(this);
		requestTask = new ReadDataTask(
					getBaseContext(), url, nameValuePairs, callback, false);			
		requestTask.execute("");		
	}
	
	
	// send base64 encoded order request
	final void submitEncodedOrder() {
		// Uses the orderId field as it stands, which is null until assigned. The JSON is encoded
		// from platform-default bytes, and Base64.DEFAULT wraps the output into newline-terminated
		// lines.
		requestType = 1;		 
		List<BasicNameValuePair> nameValuePairs = 
				new ArrayList<BasicNameValuePair>();
		
		String newText = buildOrderBean();
		String newStr = new String( 
				Base64.encode(newText.getBytes(), Base64.DEFAULT) );
		
		nameValuePairs.add(new BasicNameValuePair("q", newStr));
		String url = AppConfig.baseUrl + AppConfig.encodedOrderPath;
		
		OrderResponseCallback callback = new OrderResponseCallback(this);
		requestTask = new ReadDataTask(
					getBaseContext(), url, nameValuePairs, callback, true);			
		requestTask.execute("");		
	}	

	// build the payment request data
	private String buildOrderBean() {
		// Cash amount is computed the same way as in buildOrderData. Pay type 5 gets fixed notify
		// and return addresses, while every other type uses AppConfig.payCallbackUrl for both. The
		// client IP is attached last.
		String newAmount = null;
		
		if (token != null && token.length() > 0) {
			Double d = Double.valueOf(amount) -
					Double.valueOf(token);
			newAmount = new DecimalFormat("0.00").
					format(d);
		}
		else {
			newAmount = amount;
		}
		
		OrderBean order = new OrderBean();
		order.setPayType(String.valueOf(payType));		
			
		order.setOrderId(orderId);
		order.setCashAmt(Double.valueOf(newAmount));
		try {
			String productName = "示例网会员服务(四六级备考)";
			// Android's default charset is UTF-8, so this round trip keeps the name intact. A
			// failure only prints the trace and leaves the name unset.
			order.setScreendisplayName(new String(productName.getBytes(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (payType == 5) {
			order.setNotifyUrl("http://notify.pay.example/index.jsp");
			order.setReturnUrl("http://m.alipay.com");			
		}
		else {
			order.setNotifyUrl(AppConfig.payCallbackUrl);
			order.setReturnUrl(AppConfig.payCallbackUrl);			
		}

		order.setClientIp(getLocalIp());
		String orderJson = GsonUtils.toJson(order);
		
		return orderJson;
	}
	
	
	// get client local ip
	private String getLocalIp() {
		// Collects every site-local address that is neither loopback nor link-local, each followed
		// by a newline, so two matching addresses give two lines. With none found the result is
		// empty; an exception stops the scan and returns what was gathered so far.
		StringBuilder IFCONFIG = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()
							&& inetAddress.isSiteLocalAddress()) {
						IFCONFIG.append(inetAddress.getHostAddress().toString()
								+ "\n");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return IFCONFIG.toString();
	}
	
	private void checkIdValidation() {
		String valid = AppConfig.userInfo.getIdValidation();
		// Shows the dialog unless the value is "1" or "3". A null value also shows it, since &&
		// binds tighter than ||.
		if (valid == null || !valid.contentEquals("1") && !valid.contentEquals("3")) {
			showBindPhoneDialog();			
		}		
	}
	
	// show a dialog to bind the phone number
	private void showBindPhoneDialog() {
		// Records that the prompt was shown. The dialog's buttons go to a BindPhoneDialogCallback
		// bound to this activity.
		bindDialogShown = true;
		
		ArrayList<String> contentArray = new ArrayList<String> ();
		BindPhoneDialogCallback callback = new BindPhoneDialogCallback(this);
		contentArray.add("为了保障您的账户安全，建议您绑定手机号码");
		MyDialog_TextView bindPhoneDialog = new MyDialog_TextView(this, TextUtils.join("<br>", contentArray), "去绑定",
				"取消", callback);
		bindPhoneDialog.show();
	}
	
	// show payment dialog
	final void showPaymentDialog() {
		// Each call builds and shows a new PaymentDialog whose callback holds this activity.
		BindPhoneCallback callback = new BindPhoneCallback(this);
		PaymentDialog dialog = new PaymentDialog(PayHomeActivity.this, callback);
		dialog.show();		
	}
	
	// set the activity result when something was purchased
	final void finishWithResult() {
		// Only sets the result and does not finish the activity. The bundle carries the date
		// range, the left days and the amount as strings under result code 1027.
		if (purchasedCount > 0) {
			Intent intent = new Intent(PayHomeActivity.this, ShoppingHomeActivity.class);
			
			Bundle b = new Bundle();					
			b.putString("UserDays", validDaysText);
			b.putString("LeftDays", leftDaysText);
			b.putString("PayMoney", amount);
			
			intent.putExtras(b);
			setResult(1027, intent);
		}
	}
	
	// process the payment result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		
	    // 1120 with 1121 is a payment result. Payment counts only when PayInfo contains both
	    // "out_trade_no" and the current orderId, and then the order is queried. Every other case
	    // under 1121 shows the failure toast.
	    if (requestCode == 1120) {  
	        if (resultCode == 1121) {  
	            if (data != null) {  
	                Bundle extras = data.getExtras();  
	                if (extras != null) {  
	                    String result = extras.getString("PayInfo");  
	                    result.substring(result.indexOf("?")+1);  
	    		
	                    int index = result.indexOf("out_trade_no");
	                    int indexTrade = result.indexOf(String.valueOf(orderId));
	                    if (index != -1 && indexTrade != -1) {
	                    	queryOrder(orderId);
	                    }
	                    else {
	                    	Toast.makeText(PayHomeActivity.this, 
		                			"Sorry！本次支付失败，请重新支付。",
		                			Toast.LENGTH_SHORT).show();                    	
	                    }
	  
	                } else {  
	                	Toast.makeText(PayHomeActivity.this, 
		                			"Sorry！本次支付失败，请重新支付。",
		                			Toast.LENGTH_SHORT).show();                    	
	                }  
	            } else {  
	            	Toast.makeText(PayHomeActivity.this, 
		                			"Sorry！本次支付失败，请重新支付。",
		                			Toast.LENGTH_SHORT).show(); 
	            }  
	        }
	        
	        // Re-enabled for any result under 1120, success or not, so the user can pay again.
	        payButton.setEnabled(true);
	    }  
	    
	    // 1029 returns a chosen coupon: cardId and token replace the current ones and the total is
	    // recomputed as in selectPlan. For example, amount "38" with token "10" shows 28.00.
	    if (requestCode == 1029) {		
	    	if (resultCode == 1029) {
	    		if (data != null) {
					Bundle b = data.getExtras();
					if (b != null) {
						cardId = b.getString("cardId");
						token = b.getString("token");
						
						Double d = Double.valueOf(amount) -
								Double.valueOf(token);
						String dd = new DecimalFormat("0.00").
								format(d);
						String total = "<font color=#ff3d27>" + dd + "</font><font color=#97a7b7>元</font>";
						totalText.setText(Html.fromHtml(total));
						
						couponLabel.setText("现金券:" + token);
	    			}
	    		}	    			    		
	    	}	    	
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);  
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_home);

		MyApplication.getInstance().addActivity(this);

		// Reset so each new screen starts with nothing purchased.
		purchasedCount = 0;
		
		// initViews and initTitleBar must come before applyTheme, which uses views from both.
		// checkIdValidation may open the bind-phone dialog before theming runs.
		initViews();
		
		initTitleBar();
		
		checkIdValidation();
		
		applyTheme();
	}

	@Override
	protected void onDestroy() {
		
		// recycle alipay image
		if (alipayImage != null) {
			Bitmap bitmap1 = alipayImage.getDrawingCache();
			if (bitmap1 != null && !bitmap1.isRecycled()) {
				bitmap1.recycle();
			}
	        alipayImage.setImageDrawable(null);
	        alipayImage = null;			
		}
		
		// recycle wechat image 
		if (wechatImage != null) {
			Bitmap bitmap2 = wechatImage.getDrawingCache();
			if (bitmap2 != null && !bitmap2.isRecycled()) {
				bitmap2.recycle();
			}
	        wechatImage.setImageDrawable(null);
	        wechatImage = null;			
		}
		
        super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs on every key, not only back, and before the base handling, so the result is already
		// set if that handling finishes the activity.
		finishWithResult();
		return super.onKeyDown(keyCode, event);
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
