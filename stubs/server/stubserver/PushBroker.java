// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.util.Properties;

/**
 * The push server: a served MQTT broker (moquette) on 127.0.0.1, in memory. The replacement server
 * publishes the app's own push objects on it (mgc/world, mgc/user/<id>, mgc/group/<id>) as JSON,
 * as the app's DataHelper reads them.
 */
public final class PushBroker {
	private final Server server = new Server();

	PushBroker(int port) throws IOException {
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		p.setProperty("websocket_port", "disabled");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		server.startServer(new MemoryConfig(p));
	}

	public void publish(String topic, IData pushObject) {
		byte[] payload = Json.toJson(pushObject).getBytes(Request.utf8());
		server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
				.qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload)).build(), "replacement-server");
	}

	/** Drops every client's connection, as a broken network would. */
	public void dropClients() {
		for (io.moquette.broker.ClientDescriptor client : server.listConnectedClients()) {
			server.disconnectClient(client.getClientID());
		}
	}

	public int connectedClients() {
		return server.listConnectedClients().size();
	}

	public void stop() {
		server.stopServer();
	}
}
