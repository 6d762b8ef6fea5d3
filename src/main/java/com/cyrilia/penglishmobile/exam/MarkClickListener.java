/*
 * Click handler built for either the answer card or the exam activity. On the card it flips the
 * practice's collected flag and says so in a toast; on the exam screen it toggles the flag of the
 * page shown in markedFlags and shows it on the mark button.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;

/**
 * The mark of the exam screen: marks the item shown (or takes the mark off), its button showing
 * it; the practice counts as marked (collected) while an item is. The answer card's marks or
 * unmarks the whole practice.
 */
public class MarkClickListener implements View.OnClickListener {

	private ExamHomeActivity activity;
	private ExamAnswerCardActivity card;

	public MarkClickListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	public MarkClickListener(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		if (card != null) {
			card.collected = !card.collected;
			Toast.makeText(card, card.collected ? "已标记本次练习" : "已取消标记", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without markedFlags the tap changes nothing.
		if (activity.markedFlags == null) {
			return;
		}
		// The position comes from the answer pager, or from the question pager when there is no
		// answer pager, as NextClickListener.pager picks.
		int position = NextClickListener.pager(activity).getCurrentItem();
		// A position past the flags, such as the answer card's page, changes nothing.
		if (position < activity.markedFlags.size()) {
			boolean marked = !(Boolean) activity.markedFlags.get(position);
			activity.markedFlags.set(position, marked);
			activity.markButton.setImageResource(marked ? R.drawable.exam_marked : R.drawable.exam_unmarked);
			activity.collected = activity.markedFlags.contains(Boolean.TRUE);
		}
	}
}
