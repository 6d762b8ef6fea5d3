/*
 * Opens the note editor for one question, passing its pictures, item id, note text and the current
 * page index, with request code 110. pageIndex is overridable for hosts other than
 * CETExerciseActivity, which the protected constructor accepts.
 */
package com.evneto.activity.cet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evneto.activity.NoteEditActivity;

/**
 * 输入题解析中的"我的笔记": 打开笔记编辑页 (该题的笔记和图片), 保存后以结果 110 带回当前题的笔记
 */
public class NoteClickListener implements View.OnClickListener {
	private Activity host;
	private String pictures;
	private String itemId;
	private String content;

	public NoteClickListener(CETExerciseActivity host, String pictures, String itemId, String content) {
		this((Activity) host, pictures, itemId, content);
	}

	protected NoteClickListener(Activity host, String pictures, String itemId, String content) {
		this.host = host;
		this.pictures = pictures;
		this.itemId = itemId;
		this.content = content;
	}

	/** 正在看的题 */
	protected int pageIndex() {
		// The cast holds only for a CETExerciseActivity host.
		return ((CETExerciseActivity) host).currentIndex;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host, NoteEditActivity.class);
		intent.putExtra("picurl", pictures);
		intent.putExtra("itemId", itemId);
		intent.putExtra("content", content);
		intent.putExtra("curPageIndex", pageIndex());
		host.startActivityForResult(intent, 110);
	}
}
