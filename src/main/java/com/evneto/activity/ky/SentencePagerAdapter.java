/*
 * Shows sentences parsed from a JSON array string, one page per sentence with its text and
 * translation. The constructor writes the parsed array, the first sentence's id and possibly
 * finishState into the host activity. It must therefore run before the activity reads those
 * fields.
 */
package com.evneto.activity.ky;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evneto.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 长难句一句一页 (句子和译文); 第一句即当前在学的句子
 */
public class SentencePagerAdapter extends PagerAdapter {
	private KYSentenceRelearnActivity activity;

	public SentencePagerAdapter(KYSentenceRelearnActivity activity, String json) {
		this.activity = activity;
		try {
			// Malformed JSON yields an empty array, so the pager has no pages and sentId becomes
			// null.
			activity.sentences = new JSONArray(json);
		} catch (JSONException e) {
			activity.sentences = new JSONArray();
		}
		activity.sentId = activity.sentences.length() > 0 ? activity.sentences.optJSONObject(0).optString("id") : null;
		// finishState is set to 9 only when there is exactly one sentence; other counts leave it
		// unchanged.
		if (activity.sentences.length() == 1) {
			activity.finishState = 9;
		}
	}

	@Override
	public int getCount() {
		return activity.sentences.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is inflated fresh and returned as its own key object, which is why
		// isViewFromObject compares by identity.
		View page = LayoutInflater.from(activity).inflate(R.layout.sentence_area, container, false);
		((TextView) page.findViewById(R.id.sentence)).setText(activity.sentences.optJSONObject(position).optString("sent"));
		((TextView) page.findViewById(R.id.translation_text))
				.setText(activity.sentences.optJSONObject(position).optString("translation"));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
