/*
 * Starts PayHomeActivity from the fragment when the renew button on the expiry banner is clicked,
 * passing no extras.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Intent;
import android.view.View;

import com.cyrilia.penglishmobile.pay.PayHomeActivity;

/**
 * 续费 on the expiry banner opens the purchase screen (pay/PayHomeActivity).
 */
public class RenewClickListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public RenewClickListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), PayHomeActivity.class));
	}
}
