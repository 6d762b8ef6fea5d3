/*
 * Turns each g element in passage HTML into a clickable span. Blanks are numbered in document
 * order from 0, so a tap moves the pager to the matching question. The counter lives in the
 * instance, so a fresh handler is needed for each parse to restart numbering at 0.
 */
package com.evneto.activity.ky;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * 材料中的空 (&lt;g name=i&gt;答案&lt;/g&gt;, 依次为第 0、1 … 个): 可点, 点一个空翻到该空的题
 */
public class BlankTagHandler implements Html.TagHandler {
	private KYExerciseActivity host;
	private int blank = 0;
	/**
	 * Output length at the latest opening tag; the span runs from here to the length at the
	 * closing tag.
	 */
	private int start;

	public BlankTagHandler(KYExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		// Other tags are ignored here.
		if (!tag.equalsIgnoreCase("g")) {
			return;
		}
		if (opening) {
			start = output.length();
			return;
		}
		// Post-increment: the first closed blank gets index 0, the second gets 1, and so on.
		final int index = blank++;
		output.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Set on every tap, even when no page change follows.
				host.blankSelected = true;
				// Skips paging when there is no pager yet or the blank has no matching question.
				if (host.viewPager != null && index < host.itemCount) {
					host.viewPager.setCurrentItem(index, true);
				}
			}
		}, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
