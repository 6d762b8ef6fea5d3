/*
 * Clears backPressed on the main activity, which ends the window in which a second back press
 * counts.
 */
package com.cyrilia.penglishmobile.main;

/**
 * Runs 3 s after the first back press: a later press no longer exits.
 */
public class ExitResetTask implements Runnable {

	private final MenuMainActivity activity;

	public ExitResetTask(MenuMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backPressed = false;
	}
}
