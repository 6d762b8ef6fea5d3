/*
 * Dispatches taps on the purchase screen's controls. The two pay options set the screen's payType
 * and select one button and deselect the other. The coupon row opens the coupon screen, and the
 * months field opens the keyboard. The pay button checks for a months value and a pay type before
 * it submits.
 */
package com.cyrilia.penglishmobile.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.evneto.bean.Order;
import com.evneto.util.KeyBoardManager;

/**
 * The purchase screen's controls: 支付宝 (pay type 4) or 微信支付 (5), the coupon (PayCouponActivity,
 * request 1029), the months field, and the pay button, which needs the months and makes the order
 * (without a pay type chosen, PaymentDialog asks for one first).
 */
public class PayOptionClickListener implements View.OnClickListener {

	private final PayHomeActivity activity;

	public PayOptionClickListener(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image and the button of an option act alike.
		case R.id.alipay_image:
		case R.id.alipay_button:
			choose(Order.PAY_TYPE_ZFB, true);
			break;
		case R.id.wechat_image:
		case R.id.wechat_button:
			choose(Order.PAY_TYPE_CFT, false);
			break;
		case R.id.no_coupon_text:
			activity.startActivityForResult(new Intent(activity, PayCouponActivity.class), 1029);
			break;
		case R.id.input_text:
			KeyBoardManager.onOpenKeyBoard(activity.inputView);
			break;
		case R.id.pay_button:
			// Months are checked first, so the type dialog never opens with an empty field.
			if (activity.inputView.getText().length() == 0) {
				Toast.makeText(activity, "请输入购买月数", Toast.LENGTH_SHORT).show();
			} else if (activity.payType == -1) {
				activity.showPaymentDialog();
			} else {
				// Disabled until OrderResponseCallback answers, so repeated taps make no extra
				// orders.
				activity.payButton.setEnabled(false);
				activity.submitOrder();
			}
			break;
		}
	}

	/**
	 * Keeps exactly one option selected on screen to match payType.
	 */
	private void choose(String payType, boolean alipay) {
		activity.payType = Integer.parseInt(payType);
		activity.alipayButton.setSelected(alipay);
		activity.wechatButton.setSelected(!alipay);
	}
}
