/*
 * Dispatches the replies of the purchase steps by the screen's requestType, which is read when
 * each reply arrives. On any of the three error strings it enables the pay button again so the
 * user can retry.
 */
package com.cyrilia.penglishmobile.pay;

import android.content.Intent;
import android.widget.Toast;

import com.evneto.bean.Order;
import com.evneto.util.ReadDataTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replies of the purchase, by the screen's requestType: 0 the new order's id, whose payment
 * request is then sent; 1 the address of its pay page, which PayOtherActivity opens (request
 * 1120); 2 the order as the order check found it: paid (stage 3) or not. A refused request (its
 * message shown by ReadDataTask) lets the user pay again.
 */
public class OrderResponseCallback implements ReadDataTask.ReadDataCallBack {

	private final PayHomeActivity activity;

	public OrderResponseCallback(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
			activity.payButton.setEnabled(true);
			return;
		}
		// Stores the new order id before submitEncodedOrder, which sends the next request for that
		// order.
		if (activity.requestType == 0) {
			activity.orderId = result;
			activity.submitEncodedOrder();
		} else if (activity.requestType == 1) {
			Intent intent = new Intent(activity, PayOtherActivity.class);
			// The pay type goes as a string extra, and the reply body is the page address.
			intent.putExtra("PayType", String.valueOf(activity.payType));
			intent.putExtra("PayPath", result);
			activity.startActivityForResult(intent, 1120);
		} else {
			// A reply that is not JSON, or has no stage, shows no toast.
			try {
				if (Order.STAGE_OF_PAYSUC.equals(new JSONObject(result).getString("stage"))) {
					// Counts paid orders for the result this screen hands back.
					activity.purchasedCount++;
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Outside the try, so the button comes back even when parsing fails.
			activity.payButton.setEnabled(true);
		}
	}
}
