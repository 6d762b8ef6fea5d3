/*
 * Runs the shared CET timer for the ky exercise screen through its protected Activity constructor.
 * One static counter serves both screens, so starting either timer stops the other.
 */
package com.evneto.activity.ky;

import com.evneto.activity.cet.PlaybackThreadTask;

/**
 * 考研做题计时, 同四六级的 (PlaybackThreadTask): 结果页显示的用时
 */
public class BackgroundTask extends PlaybackThreadTask {

	public BackgroundTask(KYExerciseActivity host, boolean start) {
		super(host, start);
	}
}
