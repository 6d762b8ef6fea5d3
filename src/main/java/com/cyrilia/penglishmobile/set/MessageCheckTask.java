/*
 * Does nothing while the client is not yet created or is already connected, so only a dropped
 * connection leads to startFetching.
 */
package com.cyrilia.penglishmobile.set;

/**
 * Run every minute by MessageService: while its client is not connected to the push server, it
 * is connected again (startFetching).
 */
public class MessageCheckTask implements Runnable {

	private final MessageService service;

	public MessageCheckTask(MessageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.client != null && !service.client.isConnected()) {
			service.startFetching();
		}
	}
}
