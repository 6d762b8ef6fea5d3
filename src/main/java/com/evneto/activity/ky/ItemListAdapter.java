/*
 * Adapts the CET option list to ky choice questions, reading items from the host. After an answer,
 * the chosen text fills the question's blank. Then the pager moves on one page, or, on the last
 * question, the answer card opens with request code 4097.
 */
package com.evneto.activity.ky;

import android.content.Intent;

import com.evneto.activity.cet.OptionListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 考研选择题的选项, 同四六级的 (OptionListAdapter); 所选内容也显示在材料中该题的空上
 */
public class ItemListAdapter extends OptionListAdapter {
	private KYExerciseActivity host;

	public ItemListAdapter(KYExerciseActivity host, Map<String, Object> options, int index) {
		super(host, options, index);
		this.host = host;
	}

	@Override
	protected List<Map<String, Object>> items() {
		return host.items;
	}

	@Override
	protected void answered(String text) {
		host.updateBlankText(position, text);
		// position is the question index from the base class; e.g. with itemCount 5, positions 0–3
		// move on and 4 opens the card.
		if (position < host.itemCount - 1) {
			host.viewPager.setCurrentItem(position + 1, true);
		} else {
			host.startActivityForResult(new Intent(host, KYCardActivity.class), 4097);
		}
	}
}
