/*
 * Marks every entry of the delete screen's shared selectedFlags list as chosen, keeping its size,
 * and redraws the list whose adapter reads those flags.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;

/** 全选 on the delete screen chooses every message. */
public class SelectAllClickListener implements View.OnClickListener {

	private final SystemSetMessageDelete activity;

	public SelectAllClickListener(SystemSetMessageDelete activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.selectedFlags.size(); i++) {
			activity.selectedFlags.set(i, true);
		}
		activity.deleteAdapter.notifyDataSetChanged();
	}
}
