/*
 * Reuses the parent grid adapter for the exam result screen. It supplies AppConfig.questions as
 * the items and KYExerciseActivity as the screen a tapped cell opens.
 */
package com.evneto.activity.ky;

import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 考研结果页的题号格子, 同四六级的; 点一题在考研做题页看它的解析
 */
public class ResultGridAdapter extends com.evneto.activity.cet.ResultGridAdapter {

	public ResultGridAdapter(KYResultActivity result, KYResultActivity context) {
		super(result);
	}

	@Override
	protected List<Map<String, Object>> items() {
		return AppConfig.questions;
	}

	@Override
	protected Class<?> exerciseScreen() {
		return KYExerciseActivity.class;
	}
}
