/*
 * Moves past a ky typed-answer question. It hides the soft keyboard for the given box, then turns
 * to the next page, or opens the answer card with request code 4097 from the last question.
 */
package com.evneto.activity.ky;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 考研输入题的"下一题": 收起键盘, 翻到下一题; 最后一题 (按钮为"进入答题卡") 打开答题卡
 */
public class NextButtonClickListener implements View.OnClickListener {
	private KYExerciseActivity host;
	private EditText editText;

	public NextButtonClickListener(KYExerciseActivity host, EditText editText) {
		this.host = host;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null; the keyboard step is then skipped.
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		// Uses the host's currentIndex, not a fixed index; e.g. with itemCount 3, indexes 0 and 1
		// move on and 2 opens the card.
		if (host.currentIndex < host.itemCount - 1) {
			host.viewPager.setCurrentItem(host.currentIndex + 1, true);
		} else {
			host.startActivityForResult(new Intent(host, KYCardActivity.class), 4097);
		}
	}
}
