/*
 * Pushes the result screen's correct-answer count into the ring progress view and the centre text.
 * The work is posted to the UI thread, so callers on any thread reach the views through it.
 */
package com.evneto.activity.cet;

/**
 * 结果页的得分: 圆环和中间的数字显示答对的题数
 */
public class ResultLoadRunnable implements Runnable {
	private CETResultActivity result;

	public ResultLoadRunnable(CETResultActivity result) {
		this.result = result;
	}

	@Override
	public void run() {
		result.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				result.progressView.setMainProgress(result.correctNumber);
				result.infoView.setText(String.valueOf(result.correctNumber));
			}
		});
	}
}
