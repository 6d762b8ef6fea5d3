package com.cyrilia.penglishmobile.exam;

import java.util.ArrayList;

/** The answer card's cells: answered (1) green, unanswered (-1) grey. */
public class AnswerGridAdapter2 extends AnswerGridAdapter {

	public AnswerGridAdapter2(ExamAnswerCardActivity card, ArrayList states) {
		super(card, states);
	}
}
