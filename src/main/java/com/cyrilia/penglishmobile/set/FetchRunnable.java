/*
 * Runs the connect and subscribe step while holding the service's monitor, so two runs cannot
 * connect at the same time.
 */
package com.cyrilia.penglishmobile.set;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Connects MessageService's client to the push server and subscribes to the messages of the
 * app's clients (topic: the client type, "android"), QoS 1. A failure waits for the next check.
 */
public class FetchRunnable implements Runnable {

	private final MessageService service;

	public FetchRunnable(MessageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			synchronized (service) {
				// The check sits inside the lock, so a run that had to wait finds the client
				// connected and skips the step.
				if (!service.client.isConnected()) {
					service.client.connect(service.conOptions);
					service.client.subscribe(service.clientType, 1);
				}
			}
		} catch (MqttException e) {
			// A failure is only logged, and the client stays disconnected until MessageCheckTask
			// tries again.
			e.printStackTrace();
		}
	}
}
