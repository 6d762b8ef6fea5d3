/*
 * Switches the listening text between the current question's tapescript and a fixed hint as the
 * toggle changes.
 */
package com.evneto.activity.cet;

import android.text.Html;
import android.widget.CompoundButton;

import com.evneto.R;

import org.apache.commons.lang.ObjectUtils;

/**
 * 听力原文开关: 选中时显示当前题的听力原文, 否则显示提示
 */
public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private CETExerciseActivity host;

	public CheckedChangeListener(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Falls back to the hint when items are missing or currentIndex is past the end; a missing
		// tapescript shows as empty HTML.
		if (isChecked && host.items != null && host.currentIndex < host.items.size()) {
			host.listenText.setText(Html.fromHtml((String) ObjectUtils.defaultIfNull(host.items.get(host.currentIndex).get("tapescript"), "")));
		} else {
			host.listenText.setText(R.string.detail_listen_text_1);
		}
	}
}
