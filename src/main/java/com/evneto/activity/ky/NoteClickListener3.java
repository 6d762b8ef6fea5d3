package com.evneto.activity.ky;

/**
 * 考研排序题解析中的"我的笔记", 同 NoteClickListener
 */
public class NoteClickListener3 extends NoteClickListener {

	public NoteClickListener3(KYExerciseActivity host, String pictures, String itemId, String content) {
		super(host, pictures, itemId, content);
	}
}
