/*
 * Receives MQTT client events and acts only on arrived messages. Each payload is decoded as UTF-8
 * and passed to the service's main-thread handler, because the client calls back on its own
 * thread.
 */
package com.cyrilia.penglishmobile.set;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A pushed message ("title###time###content###type") is handed to MessageService's handler on the
 * main thread; a lost connection is made again by the next check (MessageCheckTask).
 */
public class MqttCallbackHandler implements MqttCallback {

	private final MessageService service;

	public MqttCallbackHandler(MessageService service) {
		this.service = service;
	}

	@Override
	public void connectionLost(Throwable cause) {
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// The message is built with what 0 and the text as obj. MessageHandler reads only obj, and
		// the topic is not used.
		service.handler.obtainMessage(0, new String(message.getPayload(), StandardCharsets.UTF_8)).sendToTarget();
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
