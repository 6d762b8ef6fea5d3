/*
 * Draws the answer card grid from AppConfig.questionList: one numbered cell per question, coloured
 * by whether it has an answer and tagged when it has a label. Tapping a cell returns result 4098
 * with the question index and closes the card. items is overridable, so a subclass built through
 * the protected constructor can supply another question list.
 */
package com.evneto.activity.cet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 答题卡的题号格子: 已答的题为绿色, 标记过的题带标记; 点一题回到做题页的该题 (结果 4098, index)
 */
public class CardGridAdapter extends BaseAdapter {
	private Activity card;

	public CardGridAdapter(CETCardActivity card, Context context) {
		this((Activity) card);
	}

	protected CardGridAdapter(Activity card) {
		this.card = card;
	}

	/** 这套练习的题目 */
	protected List<Map<String, Object>> items() {
		return AppConfig.questionList;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid rather than failing.
		return items() == null ? 0 : items().size();
	}

	@Override
	public Object getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(card).inflate(R.layout.gridview_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.card_text);
		// Numbers are one-based: position 0 shows 1.
		text.setText("" + (position + 1));
		Object answer = items().get(position).get("answer");
		// A missing answer, an empty string and the literal text null all count as unanswered.
		if (answer == null || TextUtils.isEmpty(answer.toString()) || answer.toString().equals("null")) {
			text.setBackgroundResource(R.drawable.undo);
			text.setTextColor(card.getResources().getColor(R.color.TextColorBlack));
		} else {
			text.setBackgroundResource(R.drawable.done);
			text.setTextColor(Color.WHITE);
		}
		// Any non-null label value shows the tag.
		convertView.findViewById(R.id.card_tag).setVisibility(items().get(position).get("label") == null ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.card_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled view always reports the index
				// of the cell it now shows.
				card.setResult(4098, new Intent().putExtra("index", position));
				card.finish();
			}
		});
		return convertView;
	}
}
