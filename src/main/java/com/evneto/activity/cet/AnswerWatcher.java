/*
 * Copies the answer field's text into the answer entry of one question map on every edit.
 */
package com.evneto.activity.cet;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入题的答案: 输入的文字即为该题的答案
 */
public class AnswerWatcher implements TextWatcher {
	private CETExerciseActivity host;
	private int position;

	public AnswerWatcher(CETExerciseActivity host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// position is fixed at construction, so each page needs its own watcher; an emptied field
		// stores an empty string, not null.
		host.items.get(position).put("answer", s.toString());
	}
}
