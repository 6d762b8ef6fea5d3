/*
 * Reuses the CET note button for ky choice analyses, overriding pageIndex so the note is tied to
 * the ky host's current question index.
 */
package com.evneto.activity.ky;

/**
 * 考研选择题解析中的"我的笔记", 同四六级的 (打开笔记编辑页, 结果 110)
 */
public class NoteClickListener extends com.evneto.activity.cet.NoteClickListener {
	private KYExerciseActivity host;

	public NoteClickListener(KYExerciseActivity host, String pictures, String itemId, String content) {
		super(host, pictures, itemId, content);
		this.host = host;
	}

	@Override
	protected int pageIndex() {
		return host.currentIndex;
	}
}
