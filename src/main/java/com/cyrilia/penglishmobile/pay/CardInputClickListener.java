/*
 * A tap on the coupon number field opens the soft keyboard for it.
 */
package com.cyrilia.penglishmobile.pay;

import android.view.View;

import com.evneto.util.KeyBoardManager;

/** A tap on the coupon number field opens the keyboard. */
public class CardInputClickListener implements View.OnClickListener {

	private final PayCouponActivity activity;

	public CardInputClickListener(PayCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		KeyBoardManager.onOpenKeyBoard(activity.cardInput);
	}
}
