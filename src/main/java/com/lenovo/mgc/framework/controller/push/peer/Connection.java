/*
 * Tracks one push connection: its handle, the MQTT client, its status, the last connect options
 * and a bounded log of what happened. Every state change, action, message and monitor update is
 * sent to the registered listeners as a PropertyChangeEvent named after the kind of change.
 * History entries are time-stamped and HTML-escaped when added, then turned back into styled text
 * by history(). The static helpers also keep Connections' own log, so both logs follow the same
 * size limit and locking.
 */
package com.lenovo.mgc.framework.controller.push.peer;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.lenovo.mgc.framework.controller.push.listener.ReconnectPushListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * 一个到推送服务器的连接：MQTT客户端、当前状态、操作历史和监听者。
 * <p>
 * 监听者收到的事件（每次都会发出，新值与旧值相同也发）：<br/>
 * "connectionStatus"--新值为 {@link ConnectionStatus}<br/>
 * "monitorStatus"--新值为 {@link ReconnectPushListener.Status}<br/>
 * "history"--新值为新增的操作描述<br/>
 * "message"--新值为收到的消息内容（String）
 */
public class Connection {

	/**
	 * 历史记录最多保留的条数，超出时丢弃最早的
	 */
	static final int MAX_HISTORY = 200;

	/**
	 * Fixed at construction and used by Connections as the map key, so it must not change while
	 * the connection is stored there.
	 */
	private final String clientHandle;
	private final MqttAndroidClient client;

	/**
	 * Volatile so isConnected and getCurrStatus see the latest status from any thread without
	 * locking.
	 */
	private volatile ConnectionStatus status = ConnectionStatus.NONE;
	private MqttConnectOptions mqttConnectOptions;

	/**
	 * Guarded by locking on the list itself inside addHistory and toSpanned.
	 */
	private final List<String> history = new ArrayList<String>();
	/**
	 * A copy-on-write list lets a listener unregister itself inside propertyChange without
	 * breaking the loop that is notifying it.
	 */
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	/**
	 * Records a first history entry naming the client and its address. It is added before any
	 * listener exists, so nobody is notified of it.
	 */
	public Connection(String clientHandle, String clientId, String host,
			int port, Context context, MqttAndroidClient client,
			boolean sslConnection) {
		this.clientHandle = clientHandle;
		this.client = client;
		addHistory(history, "Client " + clientId + " created for "
				+ (sslConnection ? "ssl://" : "tcp://") + host + ":" + port);
	}

	public String handle() {
		return clientHandle;
	}

	public MqttAndroidClient getClient() {
		return client;
	}

	public ConnectionStatus getCurrStatus() {
		return status;
	}

	public boolean isConnected() {
		return status == ConnectionStatus.CONNECTED;
	}

	/**
	 * The read and the write are not one atomic step. Two threads changing the status at once can
	 * report the same old value.
	 */
	public void changeConnectionStatus(ConnectionStatus connectionStatus) {
		ConnectionStatus oldStatus = status;
		status = connectionStatus;
		notifyListeners("connectionStatus", oldStatus, connectionStatus);
	}

	/**
	 * Replaces any options stored earlier.
	 */
	public void addConnectionOptions(MqttConnectOptions connectOptions) {
		mqttConnectOptions = connectOptions;
	}

	/**
	 * Logs the action and then notifies with a null old value, since each action is new rather
	 * than a change of a value.
	 */
	public void addAction(String action) {
		addHistory(history, action);
		notifyListeners("history", null, action);
	}

	/**
	 * 收到消息：记入历史，并以 "message" 事件把消息内容交给监听者
	 */
	public void addMessage(String message, String topic) {
		addHistory(history, "Received message " + message + " on topic " + topic);
		notifyListeners("message", null, message);
	}

	/**
	 * 通知重连监听者（ReconnectPushListener）连接的变化
	 */
	public void addMonitor(ReconnectPushListener.Status monitorStatus) {
		notifyListeners("monitorStatus", null, monitorStatus);
	}

	public Spanned[] history() {
		return toSpanned(history);
	}

	/**
	 * contains() stops the same listener from being added twice, so each event reaches it once.
	 */
	public void registerChangeListener(PropertyChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners run on the caller's thread, one after another in order of registration. An
	 * exception in one stops the rest from hearing about this event.
	 */
	private void notifyListeners(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	/**
	 * 历史记录加上时间，以html保存
	 */
	static void addHistory(List<String> history, String text) {
		// A new formatter on each call, because SimpleDateFormat must not be shared between
		// threads.
		String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
		// The text is escaped so that Html.fromHtml later shows it literally. A null text becomes
		// "null".
		String entry = time + " " + TextUtils.htmlEncode(String.valueOf(text));
		synchronized (history) {
			history.add(entry);
			// Drops the oldest entry once the limit is passed: adding the 201st entry removes
			// entry 0, leaving 200.
			if (history.size() > MAX_HISTORY) {
				history.remove(0);
			}
		}
	}

	/**
	 * Builds a snapshot under the lock, so entries added later do not change the returned array.
	 */
	static Spanned[] toSpanned(List<String> history) {
		synchronized (history) {
			Spanned[] result = new Spanned[history.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = Html.fromHtml(history.get(i));
			}
			return result;
		}
	}
}
