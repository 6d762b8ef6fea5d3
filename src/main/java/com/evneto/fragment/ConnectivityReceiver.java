/*
 * Passes a connectivity broadcast on to onNetworkChanged, but only while the fragment is added, so
 * a detached fragment does not reload.
 */
package com.evneto.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络连接改变时让页面重新加载
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private BaseFragment fragment;

	public ConnectivityReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.isAdded()) {
			fragment.onNetworkChanged();
		}
	}
}
