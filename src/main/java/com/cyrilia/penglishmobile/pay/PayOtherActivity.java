/*
 * Shows a payment page in a WebView and hands a result back to the calling activity when a
 * matching URL is reported. onCreate reads the PayPath extra and loads it, with a PayWebViewClient
 * built around this activity. handlePayResult checks a URL against AppConfig.payResultUrl, in
 * plain or URL-encoded form. On a match it returns the full URL with result code 1121 and closes
 * the activity.
 */
package com.cyrilia.penglishmobile.pay;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

import java.net.URLEncoder;

/**
 * @Description: 支付页面
 */
public class PayOtherActivity extends BaseActivity {
	String payType = null;
	Boolean isPaying = false;

	// 加载支付页面
	private void loadPayPage(String url) {

		WebView localWebView = (WebView) findViewById(R.id.Web_Pay);

		WebView mWebView = (WebView) findViewById(R.id.Web_Pay);
		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
		// JavaScript is enabled so that scripts on the payment page can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.loadUrl(url);
		// The client is given this activity, which lets it reach the package-visible
		// handlePayResult.
		mWebView.setWebViewClient(new PayWebViewClient(this));

	}

	// 处理支付结果
	final void handlePayResult(String url) {

		String myUrl1 = AppConfig.payResultUrl;
		// The encoded form also matches when the result address appears as an escaped parameter
		// inside another URL, such as a redirect query.
		String myUrl2 = URLEncoder.encode(AppConfig.payResultUrl);

		// The test is a substring search, so any URL that contains the result address anywhere
		// counts. A null URL is ignored.
		if (url != null && (url.indexOf(myUrl1) != -1 || url.indexOf(myUrl2) != -1)) {

			Intent intent = new Intent(PayOtherActivity.this, PayHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("PayInfo", url);
			intent.putExtras(bundle);
			// The caller has to check for code 1121 and read the matched URL from the "PayInfo"
			// extra.
			setResult(1121, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay_home_web);
		MyApplication.getInstance().addActivity(this);

		isPaying = false;
		payType = getIntent().getStringExtra("PayType");
		String payPath = getIntent().getStringExtra("PayPath");

		loadPayPage(payPath);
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
