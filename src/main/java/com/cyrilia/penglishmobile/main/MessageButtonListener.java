package com.cyrilia.penglishmobile.main;

import android.content.Intent;
import android.view.View;

/**
 * The message button of the home title bar opens the system messages (set/SystemSetMessage, not
 * built yet: started by name).
 */
public class MessageButtonListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public MessageButtonListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent().setClassName(fragment.getActivity(), "com.cyrilia.penglishmobile.set.SystemSetMessage"));
	}
}
