/*
 * Maps the choice made in PaymentDialog to a pay type and at once submits the order.
 */
package com.cyrilia.penglishmobile.pay;

import com.evneto.bean.Order;
import com.evneto.view.MyDialog_TextView;

/** The choice of PaymentDialog: 支付宝 (pay type 4) or 微信支付 (5); the order is then made. */
public class BindPhoneCallback implements MyDialog_TextView.DialogTextCallBack {

	private final PayHomeActivity activity;

	public BindPhoneCallback(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// "mButton1" means the first button, which PaymentDialog labels 支付宝. Any other result
		// gives the WeChat type. The type constants are strings, so parseInt throws if one is not
		// numeric.
		activity.payType = Integer.parseInt("mButton1".equals(result) ? Order.PAY_TYPE_ZFB : Order.PAY_TYPE_CFT);
		// Disabled so a second tap cannot submit twice. OrderResponseCallback enables it again.
		activity.payButton.setEnabled(false);
		activity.submitOrder();
	}
}
