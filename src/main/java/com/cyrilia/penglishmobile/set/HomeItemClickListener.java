/*
 * Dispatches a tap on a settings row by its position. The order of the cases must match the order
 * of the rows in the adapter.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evneto.activity.SetUpdata;

/**
 * The rows of the settings (SystemSetHomeAdapter): the system messages, the cache dialog, the
 * update check (GA's SetUpdata: the server's newest version, offered for download and install
 * when newer), the feedback and the about screen. A screen opened here refreshes the settings
 * when it returns.
 */
public class HomeItemClickListener implements AdapterView.OnItemClickListener {

	private final SystemSetHomeActivity activity;

	public HomeItemClickListener(SystemSetHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// The row position doubles as the request code, so the settings screen can tell from
			// 0, 3 or 4 which screen returned.
			activity.startActivityForResult(new Intent(activity, SystemSetMessage.class), position);
			break;
		case 1:
			// The cache dialog and the update check stay on this screen, so no result comes back
			// for positions 1 and 2.
			activity.showCacheDialog();
			break;
		case 2:
			new SetUpdata(activity).onCheckUpdate();
			break;
		case 3:
			activity.startActivityForResult(new Intent(activity, SystemSetFeedbackActivity.class), position);
			break;
		case 4:
			activity.startActivityForResult(new Intent(activity, SystemSetAboutActivity.class), position);
			// Any other position matches no case and does nothing.
			break;
		}
	}
}
