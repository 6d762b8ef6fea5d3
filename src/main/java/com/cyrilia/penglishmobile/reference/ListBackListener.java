/*
 * Finishes the error book's list of one question type; nothing is sent or saved first.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

/** The back button of the error book's list of a question type: leaves it. */
public class ListBackListener implements View.OnClickListener {

	private final ReferenceWrongListActivity activity;

	public ListBackListener(ReferenceWrongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
