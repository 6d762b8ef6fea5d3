package com.evneto.activity.ky;

/**
 * 答完一题后显示下一题 (最后一题之后提交)
 */
public class ScheduleRunnable implements Runnable {
	private KYWordsPromtTestActivity activity;

	public ScheduleRunnable(KYWordsPromtTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The pre-increment updates currentIndex before showWord receives the new value.
		activity.showWord(++activity.currentIndex);
	}
}
