/*
 * Copies typed text into the answer of the question at a fixed index after every edit and mirrors
 * it into that question's blank in the passage. Only afterTextChanged acts, so the stored answer
 * always equals the box's full current text.
 */
package com.evneto.activity.ky;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入题 (翻译、作文) 的答案: 输入的文字即为该题的答案, 也显示在材料中该题的空上
 */
public class AnswerWatcher implements TextWatcher {
	private KYExerciseActivity host;
	private int index;

	public AnswerWatcher(KYExerciseActivity host, EditText editText, int index) {
		this.host = host;
		this.index = index;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Written on every keystroke; an emptied box stores the empty string, not null.
		host.items.get(index).put("answer", s.toString());
		host.updateBlankText(index, s.toString());
	}
}
