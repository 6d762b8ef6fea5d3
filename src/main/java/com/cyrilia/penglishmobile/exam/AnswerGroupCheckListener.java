/*
 * Writes the option chosen in a radio group into the adapter's shared userAnswers list, as a digit
 * string.
 */
package com.cyrilia.penglishmobile.exam;

import android.widget.RadioGroup;

import com.cyrilia.penglishmobile.R;

/** An option of a choice item was chosen: its index (0-3 for A-D) is the item's answer. */
public class AnswerGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final ExamAnswerAdapter adapter;

	public AnswerGroupCheckListener(ExamAnswerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The group reports -1 when it is cleared; nothing is written then, so the earlier answer
		// stays. Choosing the third option, C, writes "2".
		if (checkedId != -1) {
			// the item's position is the group's tag; the options' ids follow each other from A
			adapter.userAnswers.set((Integer) group.getTag(), String.valueOf(checkedId - R.id.exam_answer_ration_a));
		}
	}
}
