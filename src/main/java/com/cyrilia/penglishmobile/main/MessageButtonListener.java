/*
 * Starts SystemSetMessage from the fragment when the message button in the title bar is clicked,
 * passing no extras.
 */
package com.cyrilia.penglishmobile.main;

import android.content.Intent;
import android.view.View;

import com.cyrilia.penglishmobile.set.SystemSetMessage;

/**
 * The message button of the home title bar opens the system messages (set/SystemSetMessage).
 */
public class MessageButtonListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public MessageButtonListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), SystemSetMessage.class));
	}
}
