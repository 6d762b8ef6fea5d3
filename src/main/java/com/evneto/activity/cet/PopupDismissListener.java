/*
 * Clears the host's popupShowing flag whenever the popup closes for any reason, including a tap
 * outside, so the flag matches the popup's real state.
 */
package com.evneto.activity.cet;

import android.widget.PopupWindow;

/**
 * 右上菜单关闭时 (点在菜单外也算) 记下菜单已关
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
	private CETExerciseActivity host;

	public PopupDismissListener(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onDismiss() {
		host.popupShowing = false;
	}
}
