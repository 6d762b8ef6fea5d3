/*
 * Supplies count buttons labeled in order from BeiKaoConstants.arry, and a click hands that label
 * to the host's submitSlotAnswer. count must not exceed the array length, or getItem and getView
 * throw.
 */
package com.evneto.activity.ky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evneto.R;
import com.evneto.util.BeiKaoConstants;

/**
 * 排序题的字母格子 (A 起 count 个): 点一个字母填入选中的空, 并选中下一个空
 */
public class SlotGridAdapter extends BaseAdapter {
	private KYExerciseActivity host;
	private int count;

	public SlotGridAdapter(KYExerciseActivity host, int count) {
		this.host = host;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return BeiKaoConstants.arry[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused, but its text, background and listener are reset below so
			// no earlier position's state remains.
			convertView = host.getLayoutInflater().inflate(R.layout.spe_ans_grid_item, null);
		}
		// The label is captured as a final local so the listener submits this position's label.
		final String letter = BeiKaoConstants.arry[position];
		Button button = (Button) convertView.findViewById(R.id.spe_ans_grid_itembt);
		button.setText(letter);
		button.setBackgroundResource(R.drawable.normal);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.submitSlotAnswer(letter);
			}
		});
		return convertView;
	}
}
