/*
 * Runs one reminder check and then posts itself again on the service's handler, so checks repeat
 * once a minute.
 */
package com.cyrilia.penglishmobile.remind;

/**
 * The reminders' clock: checks them (RemindService.checkReminders), then again a minute later,
 * while the service runs. A reminder is set to the minute, so each minute is checked once.
 */
public class CheckRunnable implements Runnable {

	private final RemindService service;

	public CheckRunnable(RemindService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkReminders();
		// The loop stops once running is false or the handler is gone. A run already queued still
		// checks one last time but posts nothing.
		if (service.running && service.handler != null) {
			// 60000 ms is one minute.
			service.handler.postDelayed(this, 60000);
		}
	}
}
