package backend;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The push server of GC, the older version (set/MessageService subscribes to topic "android" at
 * <type>.bitou_push_url): a served MQTT broker (Moquette), on loopback only, that keeps nothing on
 * disk and reports nowhere. send publishes a system message as the app reads it,
 * "title###time###content###type" (type "1": a payment message), retained, so that a client that
 * connects later gets the newest one too.
 */
public class GcPush {
	static final String TOPIC = "android";

	private Server broker;

	/** Starts the broker on 127.0.0.1:port. */
	public void start(int port) throws IOException {
		Properties config = new Properties();
		config.setProperty("host", "127.0.0.1");
		config.setProperty("port", String.valueOf(port));
		config.setProperty("websocket_port", "disabled");
		config.setProperty("allow_anonymous", "true");
		config.setProperty("persistence_enabled", "false");
		config.setProperty("telemetry_enabled", "false");
		broker = new Server();
		broker.startServer(config);
	}

	public void stop() {
		if (broker != null) {
			broker.stopServer();
		}
	}

	/** Publishes a system message, stamped now (to the second: the app tells messages apart by it). */
	public String send(String title, String content, String type) {
		String message = title + "###" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "###"
				+ content + "###" + type;
		broker.internalPublish(MqttMessageBuilders.publish().topicName(TOPIC).retained(true).qos(MqttQoS.AT_LEAST_ONCE)
				.payload(Unpooled.copiedBuffer(message.getBytes(StandardCharsets.UTF_8))).build(), "backend");
		return message;
	}
}
