/*
 * Re-practises the wrong items of a row in the error book. Its tag carries the row's group and
 * child, which GroupClickListener.count uses for the number of items.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

import com.cyrilia.penglishmobile.exam.ExamHomeActivity;

/** 重做 of a question type of 综合 in the error book (its tag {group, child}): practises its wrong themes again. */
public class ChildClickListener implements View.OnClickListener {

	private final ReferenceWrongHomeActivity activity;

	public ChildClickListener(ReferenceWrongHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int[] row = (int[]) v.getTag();
		// row[1] is the child index and row[0] is the group.
		activity.startWrongChildExercise(row[1], ExamHomeActivity.class, GroupClickListener.count(activity, row[0], row[1]));
	}
}
