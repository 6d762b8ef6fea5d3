/*
 * Checks each edit of the months field against the text it would produce and prices a plan from
 * any valid count. It accepts 1 to 99 with no leading zero and rejects the edit otherwise.
 */
package com.cyrilia.penglishmobile.pay;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The months typed on the purchase screen: 1 to 99, digits only. A valid entry prices the plan
 * (PayHomeActivity.selectPlan); anything else is not taken.
 */
public class AmountInputFilter implements InputFilter {

	private final PayHomeActivity activity;

	public AmountInputFilter(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Rebuilds the field as it would read after the edit: the text before the change, the new
		// characters, then the rest.
		String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		if (text.length() == 0) {
			// Clearing the field is allowed, but no plan is priced.
			return null;
		}
		// "95" passes. "0", "05" and "100" fail.
		if (!text.matches("[1-9][0-9]?")) {
			// Returning the replaced span unchanged cancels the edit.
			return dest.subSequence(dstart, dend);
		}
		// Runs before the field shows the new text.
		activity.selectPlan(Integer.parseInt(text));
		return null;
	}
}
