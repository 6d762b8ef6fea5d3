/*
 * Back on the coupon screen closes it without setting a result, so no coupon reaches the purchase
 * screen.
 */
package com.cyrilia.penglishmobile.pay;

import android.view.View;

/** The coupon screen's back button: it closes without a coupon. */
public class BackClickListener implements View.OnClickListener {

	private final PayCouponActivity activity;

	public BackClickListener(PayCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
