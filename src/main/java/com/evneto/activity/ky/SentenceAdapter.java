/*
 * Lists the relearn screen's definitions and example sentences through WordExplainAdapter's static
 * helpers. It reads the activity's explains and sentences lists on every call.
 */
package com.evneto.activity.ky;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 重学页单词的释义和例句 (同 WordExplainAdapter)
 */
public class SentenceAdapter extends BaseAdapter {
	private KYWordsRelearnActivity activity;

	public SentenceAdapter(KYWordsRelearnActivity activity, Context context) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return WordExplainAdapter.count(activity.explains, activity.sentences);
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
		// convertView is ignored, so each row is inflated anew, and the position alone chooses a
		// definition row or a sentence row.
		return WordExplainAdapter.row(activity, position, activity.explains, activity.sentences);
	}
}
