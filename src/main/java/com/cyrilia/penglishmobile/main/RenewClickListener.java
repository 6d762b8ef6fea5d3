package com.cyrilia.penglishmobile.main;

import android.content.Intent;
import android.view.View;

/**
 * 续费 on the expiry banner opens the purchase screen (pay/PayHomeActivity, not built yet: started
 * by name).
 */
public class RenewClickListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public RenewClickListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent().setClassName(fragment.getActivity(), "com.cyrilia.penglishmobile.pay.PayHomeActivity"));
	}
}
