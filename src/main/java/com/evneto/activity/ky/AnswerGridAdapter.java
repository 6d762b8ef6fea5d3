/*
 * Reuses the CET answer-card grid for the ky answer card. Overriding items() is the only change,
 * pointing the grid at AppConfig.questions.
 */
package com.evneto.activity.ky;

import com.evneto.activity.cet.CardGridAdapter;
import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 考研答题卡的题号格子, 同四六级的 (CardGridAdapter), 题目为 AppConfig.questions
 */
public class AnswerGridAdapter extends CardGridAdapter {

	public AnswerGridAdapter(KYCardActivity card, KYCardActivity context) {
		super(card);
	}

	@Override
	protected List<Map<String, Object>> items() {
		return AppConfig.questions;
	}
}
