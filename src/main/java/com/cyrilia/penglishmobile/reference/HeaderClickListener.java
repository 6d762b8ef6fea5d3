/*
 * The 重做 button of a leaf group reads its group from the int[] tag set by the adapter. It counts
 * the group's wrong items and starts the exam screen with them.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

import com.cyrilia.penglishmobile.exam.ExamHomeActivity;

/** 重做 of a group of the error book (its tag {group, -1}): practises its wrong themes again. */
public class HeaderClickListener implements View.OnClickListener {

	private final ReferenceWrongHomeActivity activity;

	public HeaderClickListener(ReferenceWrongHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only index 0 is read; for a group, index 1 is -1.
		int group = ((int[]) v.getTag())[0];
		activity.startWrongExercise(group, ExamHomeActivity.class, GroupClickListener.count(activity, group, -1));
	}
}
