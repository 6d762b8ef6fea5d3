/*
 * Counts AppConfig.questions and posts the score ring and the percentage text to the UI thread.
 */
package com.evneto.activity.ky;

import com.evneto.util.AppConfig;

/**
 * 考研结果页的得分: 圆环显示答对的题数, 其下为正确率
 */
public class ScoreRunnable implements Runnable {
	private KYResultActivity result;

	public ScoreRunnable(KYResultActivity result) {
		this.result = result;
	}

	@Override
	public void run() {
		final int total = AppConfig.questions == null ? 0 : AppConfig.questions.size();
		result.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				result.progressView.setMainProgress(result.correctCount);
				// Integer division truncates: 7 of 9 correct gives 700/9 = 77%. With no questions,
				// the zero check shows 0% instead of dividing by zero.
				result.accuracyText.setText((total == 0 ? 0 : result.correctCount * 100 / total) + "%");
			}
		});
	}
}
