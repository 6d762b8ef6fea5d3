/*
 * On a click, puts only the typed title text into fresh share parameters, makes the activity the
 * platform's action listener and starts the share, so the activity hears the outcome.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

import cn.sharesdk.framework.Platform;

/** Send of the share screen: shares the text typed to Renren; the screen hears how it went. */
public class ShareClickListener implements View.OnClickListener {

	private final RenrenShareActivity activity;

	public ShareClickListener(RenrenShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(activity.titleEdit.getText().toString());
		// The listener is set before share() so that the outcome of this very share reaches the
		// activity.
		activity.platform.setPlatformActionListener(activity);
		activity.platform.share(params);
	}
}
