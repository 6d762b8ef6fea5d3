package com.evneto.activity.ky;

/**
 * 考研输入题解析中的"我的笔记", 同 NoteClickListener
 */
public class NoteClickListener2 extends NoteClickListener {

	public NoteClickListener2(KYExerciseActivity host, String pictures, String itemId, String content) {
		super(host, pictures, itemId, content);
	}
}
