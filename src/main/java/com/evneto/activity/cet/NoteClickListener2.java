package com.evneto.activity.cet;

/**
 * 选择题解析中的"我的笔记", 同 NoteClickListener
 */
public class NoteClickListener2 extends NoteClickListener {

	public NoteClickListener2(CETExerciseActivity host, String pictures, String itemId, String content) {
		super(host, pictures, itemId, content);
	}
}
