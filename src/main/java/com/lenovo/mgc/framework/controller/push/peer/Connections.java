/*
 * Process-wide registry of push connections keyed by their client handle, plus a history log of
 * its own that is kept by Connection's static helpers with the same 200-entry limit. The map is
 * concurrent, so lookups, additions and removals may come from any thread. createClient only
 * builds an MQTT client; the caller wraps it in a Connection and adds it here.
 */
package com.lenovo.mgc.framework.controller.push.peer;

import android.content.Context;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;

/**
 * 所有推送连接，以 clientHandle 为键；另有一份不属于某个连接的操作历史
 */
public class Connections {

	private static Connections instance = null;

	/**
	 * A ConcurrentHashMap rejects null keys, which is why getConnection returns early for a null
	 * handle.
	 */
	private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	private final List<String> history = new ArrayList<String>();

	private Connections() {
	}

	/**
	 * Lazily built singleton; synchronized so only one instance is ever made.
	 */
	public static synchronized Connections getInstance(Context context) {
		if (instance == null) {
			instance = new Connections();
		}
		return instance;
	}

	public Connection getConnection(String handle) {
		if (handle == null) {
			return null;
		}
		return connections.get(handle);
	}

	/**
	 * Returns the live map rather than a copy, so callers see later changes and their changes
	 * reach the registry.
	 */
	public Map<String, Connection> getConnections() {
		return connections;
	}

	/**
	 * A connection with the same handle replaces the one already stored.
	 */
	public void addConnection(Connection connection) {
		connections.put(connection.handle(), connection);
	}

	public void removeConnection(Connection connection) {
		// Two-argument remove: the entry goes only when the handle still maps to this same
		// connection, so a newer connection stored under that handle stays.
		connections.remove(connection.handle(), connection);
	}

	public MqttAndroidClient createClient(Context context, String serverURI, String clientId) {
		return new MqttAndroidClient(context, serverURI, clientId);
	}

	/**
	 * Goes to the registry's own log, not to any connection's history, and no listener is
	 * notified.
	 */
	public void addAction(String action) {
		Connection.addHistory(history, action);
	}

	public Spanned[] history() {
		return Connection.toSpanned(history);
	}
}
