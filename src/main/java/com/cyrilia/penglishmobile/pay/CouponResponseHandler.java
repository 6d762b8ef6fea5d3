/*
 * Reads the server's coupon reply. It either shows why the coupon cannot be used or returns the
 * coupon to the purchase screen.
 */
package com.cyrilia.penglishmobile.pay;

import android.content.Intent;
import android.widget.Toast;

import com.evneto.util.ReadDataTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's coupon (a Card) for the typed number: a usable one (status 1) goes back to the
 * purchase screen (result 1029 with cardId and token, its value in yuan); a used or expired one is
 * told. An unknown number was refused by the server, whose message ReadDataTask showed.
 */
public class CouponResponseHandler implements ReadDataTask.ReadDataCallBack {

	private final PayCouponActivity activity;

	public CouponResponseHandler(PayCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Error replies are not JSON and ReadDataTask has already shown them.
		if (!result.startsWith("{")) {
			return;
		}
		try {
			JSONObject card = new JSONObject(result);
			String status = card.getString("status");
			// The status is compared as text.
			if ("2".equals(status)) {
				Toast.makeText(activity, "此现金券已被使用", Toast.LENGTH_SHORT).show();
			} else if ("3".equals(status)) {
				Toast.makeText(activity, "此现金券已过期", Toast.LENGTH_SHORT).show();
			} else {
				Intent data = new Intent();
				data.putExtra("cardId", card.getString("cardId"));
				data.putExtra("token", card.getString("token"));
				// 1029 is the request code PayOptionClickListener used, so the purchase screen can
				// tell this result apart.
				activity.setResult(1029, data);
				activity.finish();
			}
		} catch (JSONException e) {
			// A missing field leaves the screen open with nothing shown.
			e.printStackTrace();
		}
	}
}
