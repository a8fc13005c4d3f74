// Stand-in for the Paho Android client's MqttAndroidClient (the served library lacks
// isBindedService(), reconnect() and heartbeat(..) that the app calls). It really talks MQTT:
// every call goes to an MqttAsyncClient of the served org.eclipse.paho.client.mqttv3, kept in
// memory (MemoryPersistence), created by the first connect. As from the Android service, the
// action listeners and the MqttCallback are called on the main thread. "Bound to the service"
// here means the MqttAsyncClient exists and unregisterResources()/close() have not been called;
// once unbound, no more callbacks reach the app.
package org.eclipse.paho.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {

	private static final String TAG = "MqttAndroidClient";

	private final String serverURI;
	private final String clientId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private MqttAsyncClient client;
	private volatile boolean bound = false;
	private volatile boolean closed = false;
	private volatile MqttCallback callback;

	private MqttConnectOptions lastOptions;
	private Object lastUserContext;
	private IMqttActionListener lastListener;

	/**
	 * The context is not used here, whereas the library's client uses it to bind MqttService and
	 * register the receiver that brings its callbacks.
	 */
	public MqttAndroidClient(Context context, String serverURI, String clientId) {
		this.serverURI = serverURI;
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public boolean isConnected() {
		MqttAsyncClient c = client;
		return c != null && c.isConnected();
	}

	public boolean isBindedService() {
		return bound && client != null;
	}

	public void setCallback(MqttCallback callback) {
		this.callback = callback;
	}

	public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener)
			throws MqttException {
		MqttAsyncClient c;
		synchronized (this) {
			if (closed) {
				throw new MqttException(MqttException.REASON_CODE_CLIENT_CLOSED);
			}
			if (client == null) {
				try {
					client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
				} catch (IllegalArgumentException e) {
					throw new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION, e);
				}
				client.setCallback(new CallbackRelay());
			}
			bound = true;
			lastOptions = options == null ? new MqttConnectOptions() : options;
			lastUserContext = userContext;
			lastListener = listener;
			c = client;
		}
		return c.connect(lastOptions, userContext, relay(listener));
	}

	/**
	 * Connects again with the options, user context and listener of the last connect; the
	 * listener hears the outcome. Does nothing while connected or before a first connect.
	 */
	public void reconnect() {
		final MqttAsyncClient c;
		final MqttConnectOptions options;
		final Object userContext;
		final IMqttActionListener listener;
		synchronized (this) {
			c = client;
			options = lastOptions;
			userContext = lastUserContext;
			listener = lastListener;
		}
		if (c == null || closed || c.isConnected()) {
			return;
		}
		try {
			c.connect(options, userContext, relay(listener));
		} catch (final MqttException e) {
			if (listener != null) {
				post(new Runnable() {
					public void run() {
						listener.onFailure(null, e);
					}
				});
			}
		}
	}

	public IMqttToken disconnect(Object userContext, IMqttActionListener listener) throws MqttException {
		return requireClient().disconnect(userContext, relay(listener));
	}

	public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener listener)
			throws MqttException {
		return requireClient().subscribe(topic, qos, userContext, relay(listener));
	}

	public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener listener)
			throws MqttException {
		return requireClient().subscribe(topics, qos, userContext, relay(listener));
	}

	public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener listener)
			throws MqttException {
		return requireClient().unsubscribe(topic, userContext, relay(listener));
	}

	public IMqttToken unsubscribe(String[] topics, Object userContext, IMqttActionListener listener)
			throws MqttException {
		return requireClient().unsubscribe(topics, userContext, relay(listener));
	}

	public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained, Object userContext,
			IMqttActionListener listener) throws MqttException {
		return requireClient().publish(topic, payload, qos, retained, userContext, relay(listener));
	}

	/**
	 * Checks the connection is alive: sends a ping when the keep-alive time is due (the listener
	 * hears the broker's answer), otherwise reports success at once.
	 */
	public IMqttToken heartbeat(Object userContext, final IMqttActionListener listener) throws MqttException {
		MqttAsyncClient c = requireClient();
		if (!c.isConnected()) {
			throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
		}
		IMqttToken token = c.checkPing(userContext, relay(listener));
		if (token != null) {
			return token;
		}
		final MqttToken done = new MqttToken(clientId);
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.onSuccess(done);
				}
			});
		}
		return done;
	}

	/**
	 * Stops the callbacks reaching the app.
	 */
	public void unregisterResources() {
		bound = false;
	}

	/**
	 * Drops the connection, if any, and releases the MQTT client; it can't be used again.
	 */
	public void close() {
		MqttAsyncClient c;
		synchronized (this) {
			closed = true;
			bound = false;
			c = client;
		}
		if (c == null) {
			return;
		}
		try {
			if (c.isConnected()) {
				c.disconnectForcibly(0, 1000);
			}
		} catch (MqttException e) {
			Log.w(TAG, "disconnect on close failed", e);
		}
		try {
			c.close(true);
		} catch (MqttException e) {
			Log.w(TAG, "close failed", e);
		}
	}

	private MqttAsyncClient requireClient() throws MqttException {
		MqttAsyncClient c = client;
		if (c == null || closed) {
			throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
		}
		return c;
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private IMqttActionListener relay(final IMqttActionListener listener) {
		if (listener == null) {
			return null;
		}
		return new IMqttActionListener() {
			@Override
			public void onSuccess(final IMqttToken asyncActionToken) {
				if (!bound) {
					return;
				}
				post(new Runnable() {
					public void run() {
						if (bound) {
							listener.onSuccess(asyncActionToken);
						}
					}
				});
			}

			@Override
			public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
				if (!bound) {
					return;
				}
				post(new Runnable() {
					public void run() {
						if (bound) {
							listener.onFailure(asyncActionToken, exception);
						}
					}
				});
			}
		};
	}

	private class CallbackRelay implements MqttCallback {

		@Override
		public void connectionLost(final Throwable cause) {
			if (!bound) {
				return;
			}
			post(new Runnable() {
				public void run() {
					MqttCallback cb = callback;
					if (bound && cb != null) {
						cb.connectionLost(cause);
					}
				}
			});
		}

		@Override
		public void messageArrived(final String topic, final MqttMessage message) {
			if (!bound) {
				return;
			}
			post(new Runnable() {
				public void run() {
					MqttCallback cb = callback;
					if (bound && cb != null) {
						try {
							cb.messageArrived(topic, message);
						} catch (Exception e) {
							Log.e(TAG, "messageArrived failed for " + topic, e);
						}
					}
				}
			});
		}

		@Override
		public void deliveryComplete(final IMqttDeliveryToken token) {
			if (!bound) {
				return;
			}
			post(new Runnable() {
				public void run() {
					MqttCallback cb = callback;
					if (bound && cb != null) {
						cb.deliveryComplete(token);
					}
				}
			});
		}
	}
}
