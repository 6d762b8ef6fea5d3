/*
 * Checks that a coupon number was typed and then asks the server to verify it.
 */
package com.cyrilia.penglishmobile.pay;

import android.view.View;
import android.widget.Toast;

/** 确定 on the coupon screen: the typed number is checked with the server. */
public class SubmitClickListener implements View.OnClickListener {

	private final PayCouponActivity activity;

	public SubmitClickListener(PayCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a number of only spaces counts as empty.
		String coupon = activity.cardInput.getText().toString().trim();
		if (coupon.length() == 0) {
			Toast.makeText(activity, "请输入现金券号码", Toast.LENGTH_SHORT).show();
		} else {
			activity.verifyCoupon(coupon);
		}
	}
}
