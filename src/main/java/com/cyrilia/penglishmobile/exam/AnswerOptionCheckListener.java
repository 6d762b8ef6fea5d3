/*
 * Stores how far the option turned on is from the A option's id in the adapter's shared
 * selectedIndex field.
 */
package com.cyrilia.penglishmobile.exam;

import android.widget.CompoundButton;

import com.cyrilia.penglishmobile.R;

/** An option turned on: the adapter keeps which (0-3 for A-D) as its selected index. */
public class AnswerOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final ExamAnswerAdapter adapter;

	public AnswerOptionCheckListener(ExamAnswerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Turning an option off is ignored, so selectedIndex keeps the last option turned on; the
		// B button gives 1.
		if (isChecked) {
			adapter.selectedIndex = button.getId() - R.id.exam_answer_ration_a;
		}
	}
}
