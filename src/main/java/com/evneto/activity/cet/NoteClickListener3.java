package com.evneto.activity.cet;

/**
 * 选词填空 (字母格子) 解析中的"我的笔记", 同 NoteClickListener
 */
public class NoteClickListener3 extends NoteClickListener {

	public NoteClickListener3(CETExerciseActivity host, String pictures, String itemId, String content) {
		super(host, pictures, itemId, content);
	}
}
