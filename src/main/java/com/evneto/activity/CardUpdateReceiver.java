/*
 * A broadcast receiver that asks the main activity to select tab index 2 whatever the intent
 * carries; it reads neither the action nor the extras.
 */
package com.evneto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "action.update.card": 首页打开了练习页, 底部标签移到"练习"
 */
public class CardUpdateReceiver extends BroadcastReceiver {
	private BMainActivity activity;

	public CardUpdateReceiver(BMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.selectTab(2);
	}
}
