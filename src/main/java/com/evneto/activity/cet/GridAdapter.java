/*
 * Shows one button per letter in BeiKaoConstants.arry for the single question at position. While
 * answering (examMode 0), a tap stores the letter as the answer and advances. In review, it
 * colours the correct letter and a wrongly chosen one.
 */
package com.evneto.activity.cet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evneto.R;
import com.evneto.util.BeiKaoConstants;

import java.util.Map;

/**
 * 选词填空的字母格子 (A…O): 作答时点一个字母即为答案并翻到下一题; 解析中正确答案为选中色, 答错的字母为错误色
 */
public class GridAdapter extends BaseAdapter {
	private CETExerciseActivity host;
	private int position;

	public GridAdapter(CETExerciseActivity host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public int getCount() {
		return BeiKaoConstants.arry.length;
	}

	@Override
	public Object getItem(int i) {
		return BeiKaoConstants.arry[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = host.getLayoutInflater().inflate(R.layout.spe_ans_grid_item, null);
		}
		final String letter = BeiKaoConstants.arry[i];
		final Map<String, Object> item = host.items.get(position);
		Button button = (Button) convertView.findViewById(R.id.spe_ans_grid_itembt);
		button.setText(letter);
		if (CETExerciseActivity.examMode == 0) {
			// Only the letter equal to the stored answer is highlighted.
			button.setBackgroundResource(letter.equals(item.get("answer")) ? R.drawable.selected : R.drawable.normal);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.put("answer", letter);
					// Redraws so the highlight moves to the new letter before paging on.
					notifyDataSetChanged();
					if (position < host.itemCount - 1) {
						host.viewPager.setCurrentItem(position + 1, true);
					} else {
						host.startActivityForResult(new Intent(host, CETCardActivity.class), 4097);
					}
				}
			});
		} else {
			// With result C and answer F, C is selected, F is error and the rest are unselected; a
			// correct answer shows only as selected.
			button.setBackgroundResource(letter.equals(item.get("result")) ? R.drawable.selected
					: letter.equals(item.get("answer")) ? R.drawable.error : R.drawable.unselected);
		}
		return convertView;
	}
}
