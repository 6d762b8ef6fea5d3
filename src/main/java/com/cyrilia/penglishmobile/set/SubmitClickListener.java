/*
 * Reads and trims the feedback text. It shows a toast when nothing is left, or otherwise passes
 * the trimmed text to submitComment.
 */
package com.cyrilia.penglishmobile.set;

import android.view.View;
import android.widget.Toast;

/** 提交 of the feedback: its content is sent (submitComment); an empty one is told. */
public class SubmitClickListener implements View.OnClickListener {

	private final SystemSetFeedbackActivity activity;

	public SubmitClickListener(SystemSetFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.contentEdit.getText().toString().trim();
		// Input made only of whitespace counts as empty because of the trim above.
		if (content.length() == 0) {
			Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
		} else {
			activity.submitComment(content);
		}
	}
}
