/*
 * Receives the name of the dialog button that was pressed.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Intent;

import com.cyrilia.penglishmobile.set.SystemSetMessage;
import com.evneto.view.MyDialog_TextView;

/**
 * The dialog of a new payment message: 确认 opens the system messages (set/SystemSetMessage); 取消
 * only closes it.
 */
public class MessageCallback implements MyDialog_TextView.DialogTextCallBack {

	private final MenuHomeActivity fragment;

	public MessageCallback(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// Only "mButton1" leads anywhere, to the system messages; any other string, such as the
		// name of the other button, does nothing here.
		if ("mButton1".equals(result)) {
			fragment.startActivity(new Intent(fragment.getActivity(), SystemSetMessage.class));
		}
	}
}
