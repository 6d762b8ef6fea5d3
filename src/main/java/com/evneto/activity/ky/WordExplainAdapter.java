/*
 * Builds one list from a word's definitions followed by its example sentences. The static count
 * and row helpers hold this logic so SentenceAdapter can share it. Positions below the definition
 * count are definition rows, and the remaining positions index into sentences.
 */
package com.evneto.activity.ky;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.bean.Sentence;

import java.util.List;

/**
 * 认词页单词的释义 (explains, 如 "v.放弃") 和例句 (sentences, 含译文和来源), 释义在前
 */
public class WordExplainAdapter extends BaseAdapter {
	private KYWordsPromtActivity activity;

	public WordExplainAdapter(KYWordsPromtActivity activity, Context context) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return count(activity.explains, activity.sentences);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; every call inflates a new row.
		return row(activity, position, activity.explains, activity.sentences);
	}

	static int count(List<String> explains, List<Sentence> sentences) {
		// A null list counts as empty, so 3 definitions and a null sentence list give 3 rows.
		return (explains == null ? 0 : explains.size()) + (sentences == null ? 0 : sentences.size());
	}

	/** 第 position 行: 释义行或例句行 */
	static View row(Context context, int position, List<String> explains, List<Sentence> sentences) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Worked case: with 2 definitions and 3 sentences, position 1 is the last definition row
		// and position 4 is sentences.get(2).
		int explainCount = explains == null ? 0 : explains.size();
		if (position < explainCount) {
			View view = inflater.inflate(R.layout.wordspromt_explainltv_item, null);
			// A null entry becomes an empty string, so the split below produces two empty texts
			// instead of throwing.
			String explain = explains.get(position) == null ? "" : explains.get(position);
			// The type part runs through the first dot, so "v.abandon" gives dot = 2 and splits
			// into "v." and "abandon". With no dot, indexOf returns -1, dot becomes 0 and the
			// whole text goes to the content.
			int dot = explain.indexOf('.') + 1;
			((TextView) view.findViewById(R.id.wordspromt_explain_type)).setText(explain.substring(0, dot));
			((TextView) view.findViewById(R.id.wordspromt_explain_content)).setText(explain.substring(dot));
			// Only the last definition row shows the bottom divider, which separates the
			// definitions from the sentences after them.
			view.findViewById(R.id.wordspromt_explain_btm_divider)
					.setVisibility(position == explainCount - 1 ? View.VISIBLE : View.GONE);
			return view;
		}
		Sentence sentence = sentences.get(position - explainCount);
		// The sentence row shows the sentence, its translation and a source line whose small-font
		// label and source text form one HTML string.
		View view = inflater.inflate(R.layout.wordspromt_sentenceltv_item, null);
		((TextView) view.findViewById(R.id.wordspromt_stc_exp)).setText(sentence.getSent());
		((TextView) view.findViewById(R.id.wordspromt_stc_transfer)).setText(sentence.getTranslation());
		((TextView) view.findViewById(R.id.wordspromt_stc_from))
				.setText(Html.fromHtml("<font><small>句子来源:</small></font>" + sentence.getSource()));
		return view;
	}
}
