/*
 * Lists a question's options as letter and text. The option keys are copied into a list once, so
 * row positions stay fixed. A tap stores the key as the question's answer, redraws, and calls
 * answered. items and answered are overridable, so a subclass built through the protected
 * constructor can use another host and list.
 */
package com.evneto.activity.cet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evneto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择题的选项 (字母和内容): 点一个选项即为答案 (字母) 并翻到下一题, 最后一题打开答题卡
 */
public class OptionListAdapter extends BaseAdapter {
	private Activity host;
	private Map<String, Object> options;
	private List<String> keys;
	protected int position;

	public OptionListAdapter(CETExerciseActivity host, Map<String, Object> options, int position) {
		this((Activity) host, options, position);
	}

	protected OptionListAdapter(Activity host, Map<String, Object> options, int position) {
		this.host = host;
		this.options = options;
		// Row order is the map's iteration order at construction; keys added to options later get
		// no row.
		this.keys = new ArrayList<String>(options.keySet());
		this.position = position;
	}

	/** 这套练习的题目 */
	protected List<Map<String, Object>> items() {
		return ((CETExerciseActivity) host).items;
	}

	/** 选了一个选项 (其内容为 text) 之后: 翻到下一题, 最后一题打开答题卡 */
	protected void answered(String text) {
		CETExerciseActivity exercise = (CETExerciseActivity) host;
		// Same rule as the other answer listeners: the last index opens the answer card with 4097.
		if (position < exercise.itemCount - 1) {
			exercise.viewPager.setCurrentItem(position + 1, true);
		} else {
			exercise.startActivityForResult(new Intent(exercise, CETCardActivity.class), 4097);
		}
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int i) {
		return options.get(keys.get(i));
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = host.getLayoutInflater().inflate(R.layout.spe_ans_ltv_item, null);
		}
		final String key = keys.get(i);
		final Map<String, Object> item = items().get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.read1_button);
		letter.setText(key);
		// Highlights the option whose key equals the stored answer.
		letter.setBackgroundResource(key.equals(item.get("answer")) ? R.drawable.selected : R.drawable.normal);
		((TextView) convertView.findViewById(R.id.read1_text)).setText(String.valueOf(options.get(key)));
		convertView.findViewById(R.id.listen_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored answer is the key, not the option text.
				item.put("answer", key);
				notifyDataSetChanged();
				answered(String.valueOf(options.get(key)));
			}
		});
		return convertView;
	}
}
