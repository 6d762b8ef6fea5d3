/*
 * Click handler that starts RenrenShareActivity with its title in the NAME extra; the result
 * activity is not finished and stays beneath it.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Intent;
import android.view.View;

/** The share button of the practice's result: shares to Renren (RenrenShareActivity). */
public class ExamImageButtonListener implements View.OnClickListener {

	private final ExamAnalysisActivity activity;

	public ExamImageButtonListener(ExamAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RenrenShareActivity.class).putExtra("NAME", "分享到人人网"));
	}
}
