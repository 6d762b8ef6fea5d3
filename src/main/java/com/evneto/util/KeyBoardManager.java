/*
 * Opens or hides the soft keyboard for a given EditText through the system InputMethodManager.
 */
package com.evneto.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与隐藏
 */
public class KeyBoardManager {

	/**
	 * 输入框获得焦点并弹出软键盘
	 */
	public static void onOpenKeyBoard(EditText editText) {
		// Focus comes first because the input method shows the keyboard only for a focused view.
		// SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏输入框的软键盘
	 */
	public static void onHideKeyBoard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the window token, so the EditText must be attached to a window.
		// Flag 0 sets no hide conditions.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
