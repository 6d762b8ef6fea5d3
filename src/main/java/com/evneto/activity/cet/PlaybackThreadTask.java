/*
 * Runs as a background timer that writes elapsed milliseconds into AppConfig.usedTime about once a
 * second. A shared static counter gives each run a ticket. Starting any new task, including one
 * built with start false, bumps the counter, so the older loop sees it is no longer newest and
 * exits. The loop also ends when the host activity is finishing or the thread is interrupted.
 */
package com.evneto.activity.cet;

import android.app.Activity;

import com.evneto.util.AppConfig;

/**
 * 做题计时: start 时 AppConfig.usedTime (毫秒) 从 0 起每秒更新, 直到做题页关闭 (start 为 false) 或另一套题开始
 */
public class PlaybackThreadTask implements Runnable {
	/**
	 * Ticket of the newest task to start. It is bumped under the class lock and read without the
	 * lock, hence volatile.
	 */
	private static volatile int running;
	private Activity host;
	private boolean start;

	public PlaybackThreadTask(CETExerciseActivity host, boolean start) {
		this((Activity) host, start);
	}

	protected PlaybackThreadTask(Activity host, boolean start) {
		this.host = host;
		this.start = start;
	}

	@Override
	public void run() {
		int me;
		synchronized (PlaybackThreadTask.class) {
			me = ++running;
		}
		// A stop task returns here after taking a ticket, which is all it needs to end the running
		// timer.
		if (!start) {
			return;
		}
		long begin = System.currentTimeMillis();
		AppConfig.usedTime = 0;
		while (running == me && !host.isFinishing()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			// Rechecked after the sleep, so a timer that was superseded during the sleep does not
			// overwrite the value a newer task has just reset to 0.
			if (running == me) {
				AppConfig.usedTime = System.currentTimeMillis() - begin;
			}
		}
	}
}
