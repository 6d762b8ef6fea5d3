/*
 * Passes the address of every page the pay web view starts loading to
 * PayOtherActivity.handlePayResult.
 */
package com.cyrilia.penglishmobile.pay;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Each page the pay page leads to is checked for the pay result address (handlePayResult). */
public class PayWebViewClient extends WebViewClient {

	private final PayOtherActivity activity;

	public PayWebViewClient(PayOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// onPageStarted fires for each redirect as well, so the result address is seen before its
		// page loads.
		activity.handlePayResult(url);
	}
}
