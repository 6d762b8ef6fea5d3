/*
 * Grid click handler: it returns result code 998 with the clicked zero-based position as
 * SelectIndex, then closes the card so the activity that started it gets the result.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** An item of the answer card: back to the exam screen at that item (result 998, SelectIndex). */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final ExamAnswerCardActivity card;

	public GridItemClickListener(ExamAnswerCardActivity card) {
		this.card = card;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		card.setResult(998, new Intent().putExtra("SelectIndex", position));
		card.finish();
	}
}
