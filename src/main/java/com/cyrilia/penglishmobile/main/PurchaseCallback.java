/*
 * Receives the name of the button pressed in the purchase dialog.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Intent;

import com.cyrilia.penglishmobile.pay.PayHomeActivity;
import com.evneto.view.MyDialog_TextView;

/**
 * The purchase prompt of an expired user: 立即购买 opens the purchase screen (pay/PayHomeActivity);
 * 我已购买 only closes the prompt.
 */
public class PurchaseCallback implements MyDialog_TextView.DialogTextCallBack {

	private final MenuHomeActivity fragment;

	public PurchaseCallback(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// Only "mButton1" opens PayHomeActivity; every other string is ignored.
		if ("mButton1".equals(result)) {
			fragment.startActivity(new Intent(fragment.getActivity(), PayHomeActivity.class));
		}
	}
}
