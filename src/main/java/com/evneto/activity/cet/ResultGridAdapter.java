/*
 * Backs the result screen's grid of question numbers. Each cell shows its 1-based number on the
 * error2 or done background, based on the list that items() returns. Tapping a cell opens the
 * screen from exerciseScreen() in category 16 at that index. Subclasses can point items() and
 * exerciseScreen() elsewhere; the protected constructor accepts any Activity for that purpose.
 */
package com.evneto.activity.cet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
 * 结果页的题号格子: 答错的题为错误色, 其余为绿色; 点一题打开该题的解析 (做题页类别 16)
 */
public class ResultGridAdapter extends BaseAdapter {
	private Activity result;

	public ResultGridAdapter(CETResultActivity result, Context context) {
		this((Activity) result);
	}

	protected ResultGridAdapter(Activity result) {
		this.result = result;
	}

	/** 这套练习的题目 (带对错) */
	protected List<Map<String, Object>> items() {
		return AppConfig.questionList;
	}

	/** 看解析的做题页 */
	protected Class<?> exerciseScreen() {
		return CETExerciseActivity.class;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid shows nothing until results exist.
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
			convertView = LayoutInflater.from(result).inflate(R.layout.gridview_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.card_text);
		text.setText("" + (position + 1));
		text.setTextColor(Color.WHITE);
		// Only an is-correct value whose string form is exactly "0" gets error2; a missing key
		// becomes "null" through String.valueOf and, like "1", is shown as done.
		text.setBackgroundResource("0".equals(String.valueOf(items().get(position).get("is-correct"))) ? R.drawable.error2 : R.drawable.done);
		// The listener is set on every bind because convertView can be recycled from another
		// position; the final position captured here is the one that opens.
		convertView.findViewById(R.id.card_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(result, exerciseScreen());
				intent.putExtra("type", AppConfig.exerciseType);
				intent.putExtra("index", position);
				// The type comes from the global AppConfig.exerciseType, not from the tapped item;
				// e.g. tapping cell "3" sends index 2 with category 16.
				intent.putExtra("category", 16);
				result.startActivity(intent);
			}
		});
		return convertView;
	}
}
