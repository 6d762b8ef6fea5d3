/*
 * Asks for a pay method with 支付宝 first and 微信支付 second. BindPhoneCallback relies on this order.
 */
package com.cyrilia.penglishmobile.pay;

import com.evneto.view.MyDialog_TextView;

/** Asks for the way to pay when the pay button is pressed before one was chosen. */
public class PaymentDialog extends MyDialog_TextView {

	public PaymentDialog(PayHomeActivity activity, BindPhoneCallback callback) {
		super(activity, "请选择支付方式", "支付宝", "微信支付", callback);
	}
}
