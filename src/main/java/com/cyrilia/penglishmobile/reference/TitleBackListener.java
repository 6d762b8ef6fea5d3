/*
 * Finishes the error book's home screen; nothing is sent or saved first.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The back button of the error book: leaves it. */
public class TitleBackListener implements View.OnClickListener {

	private final ReferenceWrongHomeActivity activity;

	public TitleBackListener(ReferenceWrongHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
