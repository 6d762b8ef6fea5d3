/*
 * Flips the adapter's shared hideDetail flag and redraws. The choice therefore holds for every
 * page, including pages built later.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The toggle of a page of the browse screen: shows or hides the answers and explanations of all pages. */
public class OnCheckClickListener implements View.OnClickListener {

	private final ReferenceBrowseAdapter adapter;

	public OnCheckClickListener(ReferenceBrowseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.hideDetail = !adapter.hideDetail;
		adapter.notifyDataSetChanged();
	}
}
