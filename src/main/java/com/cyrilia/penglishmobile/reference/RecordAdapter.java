/*
 * Reuses CollectListAdapter's rows for the history and changes only the detail line and the
 * button's listener.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;

import java.util.ArrayList;

/**
 * The practice records of the history (CollectNote each): the practice, when it was finished and
 * the items answered right of all; the button of a row (clickListener) opens its record.
 */
public class RecordAdapter extends CollectListAdapter {

	/**
	 * Stays null until the screen sets it, and until then every row's button is hidden.
	 */
	View.OnClickListener clickListener;

	public RecordAdapter(ReferenceHistoryHomeActivity activity, ArrayList records) {
		super(activity, records, null);
	}

	public void setRecords(ArrayList records) {
		setNotes(records);
	}

	@Override
	String detail(CollectNote record) {
		// For example, a record with 8 right out of 10 reads the time, then 答对8题,共10题.
		return time(record.getFinishTime()) + "  答对" + record.getCorrectItemCount() + "题,共" + record.getItemCount() + "题";
	}

	@Override
	View.OnClickListener action() {
		return clickListener;
	}
}
