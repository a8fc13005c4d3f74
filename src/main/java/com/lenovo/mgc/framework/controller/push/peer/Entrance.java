/*
 * Keeps one MQTT push connection for the app and the set of topics it is subscribed to. The
 * connection is built with the Paho Android client from the settings in PushServerNode and stored
 * in the Connections registry under clientHandle. Every later call finds it again through
 * getClient(), which returns null unless a connected client exists; callers treat null as "do
 * nothing". topicList is an in-memory cache of subscribed topics, and the subscribe and
 * unsubscribe methods compare against it to choose what to send. When a connect attempt throws and
 * the service is unbound, broadcast receivers are registered so that a later network change calls
 * connect() again.
 */
package com.lenovo.mgc.framework.controller.push.peer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.listener.ConnectionListener;
import com.lenovo.mgc.framework.controller.push.listener.FreshGroupsAsyncHttpClient;
import com.lenovo.mgc.framework.controller.push.listener.MetaPushListener;
import com.lenovo.mgc.framework.controller.push.listener.MqttCallbackHandler;
import com.lenovo.mgc.framework.controller.push.listener.ReconnectPushListener;
import com.lenovo.mgc.framework.controller.push.para.PushServerNode;
import com.lenovo.mgc.utils.StringUtils;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class Entrance {

	/**
	 * Created once by getInstance(); the context given to that first call is the one used from
	 * then on, and the context argument of later calls is ignored.
	 */
	private static Entrance instance = null;
	
	private String TAG = "push";
	/**
	 * Key used to look up this object's Connection in the Connections registry. It is set at
	 * construction and read again in each connect(), so after forceReconnect() it names the new
	 * connection.
	 */
	private String clientHandle = null;
	private Context context = null;
	static boolean logging = false;
	/**
	 * Listeners kept here are registered on every new Connection that connect() builds, so they
	 * carry over across reconnects.
	 */
	private ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	private NetworkConnectionIntentReceiver networkConnectionMonitor;
	private BackgroundDataPreferenceReceiver backgroundDataPreferenceMonitor;
	
	//缓存用户订阅过的主题topic列表
	private List<String> topicList = null;
	
	/**
	 * Supplies the server URI, client id, credentials, timeouts, keepalive, QoS and the publish
	 * topic and message.
	 */
	private PushServerNode pushServerNode = null;
	

	/**
	 * topicList is not assigned here; getInstance() sets it right after construction, before the
	 * instance is returned.
	 */
	private Entrance(Context context) {
		pushServerNode = PushServerNode.getInstance(context);
		clientHandle=pushServerNode.getClientHandle();
		this.context = context;
	}

	/**
	 * Uses double-checked locking so only one instance is built. On first creation it also
	 * registers a ReconnectPushListener and a MetaPushListener. addChangeListener() does not touch
	 * topicList, so it is safe to call it before topicList is assigned.
	 */
	public static Entrance getInstance(Context context) {
		if (instance == null) {
			synchronized (Entrance.class) {
				if (instance == null) {
					instance = new Entrance(context);
					instance.addChangeListener(new ReconnectPushListener(context));
					instance.addChangeListener(new MetaPushListener(context));
					instance.topicList = new ArrayList<String>();
				}
			}
		}
		return instance;
	}

	/**
	 * Keeps at most one listener per concrete class. An existing entry with the same class, or the
	 * same object, is dropped from the list before the new one is added. The new listener is also
	 * attached to the current connection, if there is one, so it gets events without waiting for a
	 * reconnect.
	 */
	public void addChangeListener(PropertyChangeListener changeListener) {
		// Scan through the list and remove it if it is already there
		Iterator<PropertyChangeListener> it = listeners.iterator();
		while (it.hasNext()) {
			PropertyChangeListener l = it.next();
			// Example: adding a second ReconnectPushListener replaces the first in the list, even
			// though they are different objects.
			if ((l == changeListener)
					|| (l.getClass().equals(changeListener.getClass()))) {
				// already here so re-move it
				it.remove();
			}
		}
		// add to the list
		listeners.add(changeListener);
		// Connect this change listener to any existing connection
		Connections connections = Connections.getInstance(context);
		Connection c = connections.getConnection(clientHandle);
		if (c != null) {
			c.registerChangeListener(changeListener);
		}
	}

	/**
	 * Removes the listener from the list that future connections copy and detaches it from the
	 * current connection, if one is registered.
	 */
	public void removeChangeListener(PropertyChangeListener changeListener) {
		listeners.remove(changeListener);
		// Detach this change listener from any existing connection
		Connections connections = Connections.getInstance(context);
		Connection c = connections.getConnection(clientHandle);
		if (c != null) {
			c.removeChangeListener(changeListener);
		}
	}

	/**
	 * Starts a fresh session. The topic cache is cleared because the new client has no
	 * subscriptions. Errors while releasing and closing the old client are ignored so the
	 * reconnect still happens. The old connection is removed from the registry before the client
	 * id is renewed, and the id is renewed before connect() reads the handle and id again.
	 */
	public void forceReconnect() {
		topicList.clear();
		Connections connections = Connections.getInstance(context);
		Connection c = connections.getConnection(clientHandle);
		if (c != null) {
			MqttAndroidClient client = c.getClient();
			if (client != null) {
				try {
					client.unregisterResources();
					client.close();
				} catch (Exception e) {

				}
			}
			Connections.getInstance(context).removeConnection(c);
		}
		pushServerNode.renewClientid();
		connect();
	}

	/**
	 * Builds a new client and Connection from pushServerNode and starts an asynchronous connect.
	 * Topics are not subscribed here; that is left until the connection succeeds, and the cache is
	 * cleared to match.
	 */
	private void connect() {
		topicList.clear();
		clientHandle = pushServerNode.getClientHandle();
		Connections connections = Connections.getInstance(context);
		connections.getConnection(clientHandle);
		// try to create a connection for this
		String url = pushServerNode.getUri();
		// create default options
		MqttConnectOptions conOpt = new MqttConnectOptions();
		// create an android MQTT Client
		MqttAndroidClient client = Connections.getInstance(context).createClient(
				context, url, pushServerNode.getClientId());
		// store this information as a connection for later use
		final Connection newConnection = new Connection(clientHandle,
				pushServerNode.getClientId(), pushServerNode.getServer(), pushServerNode.getPort(), context,
				client, pushServerNode.isSsl());
		for (PropertyChangeListener l : listeners) {
			newConnection.registerChangeListener(l);
		}

		// The client id is handed to the CONNECT ConnectionListener as its argument.
		String[] actionArgs = new String[1];
		actionArgs[0] = pushServerNode.getClientId();

		// The status is marked CONNECTING before connect() is called, so listeners see that state
		// before any callback arrives.
		newConnection.changeConnectionStatus(ConnectionStatus.CONNECTING);
		conOpt.setCleanSession(pushServerNode.isCleanSession());
		conOpt.setConnectionTimeout(pushServerNode.getTimeout());
		conOpt.setKeepAliveInterval(pushServerNode.getKeepalive());
		// The user name and password are set only when they are non-blank; otherwise the options
		// keep their defaults.
		if (!StringUtils.isBlank(pushServerNode.getUsername())) {
			conOpt.setUserName(pushServerNode.getUsername());
		}
		if (!StringUtils.isBlank(pushServerNode.getPassword())) {
			conOpt.setPassword((pushServerNode.getPassword()).toCharArray());
		}

		final ConnectionListener callback = new ConnectionListener(context,
				ConnectionListener.Action.CONNECT, clientHandle, actionArgs);
		// Connect using the conOpt and callback listener
		client.setCallback(new MqttCallbackHandler(context, clientHandle));
		newConnection.addConnectionOptions(conOpt);
		// The connection is registered before client.connect(). The connect callback and the
		// MqttCallbackHandler are given only clientHandle, so this lets them find the connection
		// by that key.
		Connections.getInstance(context).addConnection(newConnection);
		try {
			// 此处不订阅，连接成功后，再订阅
			client.connect(conOpt, null, callback);
		} catch (MqttException e) {
			Log.e(this.getClass().getCanonicalName(), "MqttException Occured",
					e);
			// If connect throws while the client is not bound to its service, receivers are
			// registered so that a later connectivity change can retry connect().
			if (!client.isBindedService()) {
				Log.e(this.getClass().getCanonicalName(), "MQTT 未绑定服务");
				registerBroadcastReceivers();
			}
		}
	}

	/**
	 * Connects only when a user is logged in and getClient() returns null. That includes the case
	 * where a connection is registered but not connected, which is then replaced by a new one. Any
	 * exception is swallowed.
	 */
	public void init(){
		try {
			if (isLogin()) {
				
				MqttAndroidClient client = getClient();
				if (client == null) {
					connect();
				} else {
					Log.d(TAG, "客户端已连接");
				}
			}else{
				Log.d(TAG, "用户未登陆，不进行连接");
			}
		} catch (Exception e) {
			
		}
	}
	
	public void destroy() {
		disconnect();
	}

	/**
	 * The topic cache is cleared even when there is nothing to disconnect. The status becomes
	 * DISCONNECTING only after the asynchronous disconnect has been accepted; if it throws, the
	 * failure is recorded as an action on the connection instead.
	 */
	private void disconnect() {
		topicList.clear();
		Connections connections = Connections.getInstance(context);
		Connection c = connections.getConnection(clientHandle);
		if (c == null || !c.isConnected()) {
			return;
		}
		try {
			c.getClient().disconnect(
					null,
					new ConnectionListener(context,
							ConnectionListener.Action.DISCONNECT, clientHandle));
			c.changeConnectionStatus(ConnectionStatus.DISCONNECTING);
		} catch (MqttException e) {
			Log.e(this.getClass().getCanonicalName()
					, "Failed to disconnect the client with the handle "
					+ clientHandle, e);
			c.addAction("Client failed to disconnect");
		}
	}

	/**
	 * 是否已经登陆login
	 */
	public boolean isLogin() {
		// Returns false when there is no login info, the user id is 0, or the status is 2; any
		// other case counts as logged in.
		TLoginInfo loginInfo = MgcContextProxy.getLegcContext(context)
				.getLoginInfo();
		if (loginInfo == null || loginInfo.getUserId() == 0 || loginInfo.getStatus() == 2) {
			return false;
		}
		return true;
	}

	/**
	 * Resubscribes the base topics together with everything already cached. A snapshot of the
	 * cache is taken before mgc/world and mgc/user/{id} are added. Example: cache [mgc/group/5],
	 * user 42 → unsubscribe [mgc/group/5], then subscribe [mgc/group/5, mgc/world, mgc/user/42].
	 * Both calls are asynchronous and are issued back to back. The group refresh at the end runs
	 * even after an MqttException, but not when there is no connected client, because that path
	 * returns early.
	 */
	public void subscribe() {
		
		Log.d("push", "subscribe");
		
		try {
			MqttAndroidClient client = getClient();
			if (client == null) {
				return;
			}
			
			
			String[] unsubTopics = null;
			
			if (!topicList.isEmpty()) {
				unsubTopics = topicList.toArray(new String[0]);
			}
			
			if (!topicList.contains("mgc/world")) {
				topicList.add("mgc/world");
			}
			
			long userId = MgcContextProxy.getLegcContext(context)
					.getLoginUserId();
			String userTopic = "mgc/user/" + userId;
			if (!topicList.contains(userTopic)) {
				topicList.add(userTopic);
			}
			
			// One QoS entry per topic, each set to the single QoS from pushServerNode.
			int[] qos = new int[topicList.size()];
			for (int i = 0; i < qos.length; i++) {
				qos[i] = pushServerNode.getQos();
			}
			
			String[] topics = topicList.toArray(new String[0]);
			
			if (unsubTopics != null) {
				client.unsubscribe(unsubTopics , null,
						new ConnectionListener(context
								, ConnectionListener.Action.UNSUBSCRIBE
								, clientHandle, topics));
			}
			client.subscribe(topics, qos, null,
					new ConnectionListener(context
							, ConnectionListener.Action.SUBSCRIBE
							, clientHandle, topics));
			
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e2);
		}
		FreshGroupsAsyncHttpClient client = new FreshGroupsAsyncHttpClient(context);
		client.fresh();
	}

	/**
	 * 发送心跳
	 */
	public void heartbeat() {
		try {
			MqttAndroidClient client = getClient();
			if (client != null) {
				
				client.heartbeat(null, new ConnectionListener(context,
						ConnectionListener.Action.HEARTBEAT, clientHandle));
			}
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to heartbeat with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to heartbeat with the handle " + clientHandle, e2);
		}
	}

	/**
	 * Subscribes only the topics that are not cached yet. New topics are appended to the end of
	 * topicList, so the slice from the old size onward holds exactly the additions. Example: cache
	 * [a, b], input [b, c, d] → old size 2, cache [a, b, c, d], subscribe [c, d]. The cache is
	 * updated before the subscribe call, so the added topics stay cached even if that call throws.
	 */
	public void subscribeInc(List<String> incTopicList){
		MqttAndroidClient client = getClient();
		if (client == null || incTopicList.isEmpty()) {
			return;
		}
		
		String[] incTopics = incTopicList.toArray(new String[0]);
		
		int length = topicList.size();
		for (int i = 0; i < incTopics.length; i++) {
			if (!topicList.contains(incTopics[i])) {
				topicList.add(incTopics[i]);
			}
		}
		
		// If nothing was appended, every requested topic was already cached and no request is
		// sent.
		if (topicList.size() == length) {
			Log.d("push","没有增量订阅信息");
			return;
		}
		
		String[] incSubTopics = topicList.subList(length, topicList.size()).toArray(new String[0]);
		
		try {
			int[] qos = new int[incSubTopics.length];
			for (int i = 0; i < qos.length; i++) {
				qos[i] = pushServerNode.getQos();
			}
			client.subscribe(incSubTopics, qos, null,
					new ConnectionListener(context
							, ConnectionListener.Action.SUBSCRIBE
							, clientHandle, incSubTopics));
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e2);
		}
	}
	
	/**
	 * 订阅某个群，主题topic为mgc/group/{groupId}
	 * 
	 * @param groupId
	 */
	public void subscribeGroup(Long groupId) {
		MqttAndroidClient client = getClient();
		if (client == null) {
			return;
		}
		
		String topic = "mgc/group/" + groupId;
		
		if (topicList.contains(topic)) {
			return;
		}
		
		topicList.add(topic);
		
		try {
			int qos = pushServerNode.getQos();
			client.subscribe(topic, qos, null,
					new ConnectionListener(context
							, ConnectionListener.Action.SUBSCRIBE
							, clientHandle, topic));
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e2);
		}
		return;
	}
	
	/**
	 * 全量订阅主题,包括直接订阅mgc/world，mgc/user/{}，mgc/group/{}
	 * 会生成新订阅的主题列表
	 * @param fullTopicsList 全量主题列表
	 */
	public void subscribeFull(List<String> fullTopicsList) {
		MqttAndroidClient client = getClient();
		if (client == null) {
			return;
		}
		
		long userId = MgcContextProxy.getLegcContext(context)
				.getLoginUserId();
		String userTopic = "mgc/user/" + userId;
		
		List<String> unsubTopicList = topicList;
		
		List<String> subTopicList = fullTopicsList;
		
		unsubTopicList.remove("mgc/world");
		unsubTopicList.remove(userTopic);
		subTopicList.remove("mgc/world");
		subTopicList.remove(userTopic);
		
		Iterator<String> unsubIterator = unsubTopicList.iterator();
		List<String> commonTopicList = new ArrayList<String>();
		// Any topic found in both lists is removed from both and kept in commonTopicList. After
		// this loop, the cache holds only stale topics and the full list holds only new ones.
		while (unsubIterator.hasNext()) {
			String subedTopic = unsubIterator.next();
			Iterator<String> subTopics = fullTopicsList.iterator();
			while (subTopics.hasNext()) {
				if (subedTopic.equals(subTopics.next())) {
					subTopics.remove();
					unsubIterator.remove();
					commonTopicList.add(subedTopic);
					break;
				}
			}
		}
		
		if (!unsubTopicList.isEmpty()) {
			
			String[] unsubTopics = unsubTopicList.toArray(new String[0]);
			
			try {
				client.unsubscribe(unsubTopics, null,
						new ConnectionListener(context,ConnectionListener.Action.SUBSCRIBE,clientHandle,unsubTopics));
			} catch (MqttSecurityException e1) {
				Log.e(this.getClass().getCanonicalName(),
						"Failed to subscribe to" + pushServerNode.getTopic()
								+ " the client with the handle " + clientHandle, e1);
			} catch (MqttException e2) {
				Log.e(this.getClass().getCanonicalName(),
						"Failed to subscribe to" + pushServerNode.getTopic()
								+ " the client with the handle " + clientHandle, e2);
			}
		}
		
		if (subTopicList.size() > 0) {
			
			String[] subTopics = subTopicList.toArray(new String[0]);
			
			try {
				int[] qos = new int[subTopics.length];
				for (int i = 0; i < qos.length; i++) {
					qos[i] = pushServerNode.getQos();
				}
				client.subscribe(subTopics, qos, null,
						new ConnectionListener(context
								, ConnectionListener.Action.SUBSCRIBE
								, clientHandle, subTopics));
			} catch (MqttSecurityException e1) {
				Log.e(this.getClass().getCanonicalName(),
						"Failed to subscribe to" + pushServerNode.getTopic()
								+ " the client with the handle " + clientHandle, e1);
			} catch (MqttException e2) {
				Log.e(this.getClass().getCanonicalName(),
						"Failed to subscribe to" + pushServerNode.getTopic()
								+ " the client with the handle " + clientHandle, e2);
			}
		}
		// The cache is rebuilt from the new topics, the common topics, and then the two base
		// topics. The base topics are appended whether or not they were cached before.
		topicList.clear();
		topicList.addAll(subTopicList);
		topicList.addAll(commonTopicList);
		
		topicList.add("mgc/world");
		topicList.add(userTopic);
	}
	
	/**
	 * Unsubscribes every cached topic except mgc/world, which is left in the cache. Example: cache
	 * [mgc/world, mgc/user/42, g/1] → unsubscribe [mgc/user/42, g/1], cache [mgc/world]. If the
	 * call throws, the other topics stay cached but mgc/world has already been taken out.
	 */
	public void unsubscribe() {
		
		Log.d("push", "unsubscribe");
		
		MqttAndroidClient client = getClient();
		
		if (client == null) {
			return;
		}
		
		boolean allInSub = false;
		
		if (topicList.contains("mgc/world")) {
			topicList.remove("mgc/world");
			allInSub = true;
		}
		
		String[] topics = topicList.toArray(new String[0]);
		
		try {
			client.unsubscribe(topics, null,
					new ConnectionListener(context , ConnectionListener.Action.UNSUBSCRIBE
							, clientHandle, topics));
			topicList.clear();
			if (allInSub) {
				topicList.add("mgc/world");
			}
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e2);
		}
		return;
	}

	/**
	 * Returns null when no connection is registered under clientHandle, or when its client is
	 * missing or not connected; each case logs a different message.
	 */
	private MqttAndroidClient getClient() {
		MqttAndroidClient client = null;

		Connections connections = Connections.getInstance(context);
		Connection c = connections.getConnection(clientHandle);

		if (c == null) {
			Log.d("push", "未调用连接方法，先调用订阅");
			return null;
		} else {
			client = c.getClient();
			if (client == null || !client.isConnected()) {
				Log.d("push", "客户端未连接，不处理订阅请求");
				return null;
			}
		}
		return client;
	}

	/**
	 * Sends a single unsubscribe for the given topics. Cached entries equal to any of them are
	 * removed only once the call has been accepted without an exception. The listener is given a
	 * one-element array that holds null.
	 */
	public void unsubscribe(List<String> topics) {
		MqttAndroidClient client = getClient();
		if (client == null) {
			return;
		}
		String[] untopics = topics.toArray(new String[0]);
		try {
			String[] additionalArgs = new String[1];
			client.unsubscribe(untopics, null,
					new ConnectionListener(context
							, ConnectionListener.Action.UNSUBSCRIBE
							, clientHandle, additionalArgs));
			Iterator<String> it = topicList.iterator();
			while (it.hasNext()) {
				String topic = it.next();
				for (int i = 0; i < untopics.length; i++) {
					if (topic.equals(untopics[i])) {
						it.remove();
						break;
					}
				}
			}
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e2);
		}
	}
	
	/**
	 * The unsubscribe is sent even when the topic is not cached. Only the first matching cache
	 * entry is removed.
	 */
	public void unsubscribeGroup(Long groupId) {
		MqttAndroidClient client = getClient();
		if (client == null) {
			return;
		}
		
		String untopics = "mgc/group/" + groupId;
		
		try {
			String[] additionalArgs = new String[1];
			client.unsubscribe(untopics, null,
					new ConnectionListener(context
							, ConnectionListener.Action.UNSUBSCRIBE
							, clientHandle, additionalArgs));
			Iterator<String> it = topicList.iterator();
			while (it.hasNext()) {
				String topic = it.next();
				if (topic.equals(untopics)) {
					it.remove();
					break;
				}
			}
		} catch (MqttSecurityException e1) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e1);
		} catch (MqttException e2) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to subscribe to" + pushServerNode.getTopic()
							+ " the client with the handle " + clientHandle, e2);
		}
	}

	/**
	 * The topic, payload, QoS and retained flag all come from pushServerNode. The payload is
	 * encoded with the platform default charset. The listener receives the message and then the
	 * topic as its arguments.
	 */
	public void publish() {
		MqttAndroidClient client = getClient();
		if (client == null) {
			return;
		}
		String topic = pushServerNode.getTopic();
		String message = pushServerNode.getMessage();
		Integer qos = pushServerNode.getQos();
		Boolean retained = pushServerNode.getRetained();
		try {
			String[] args = new String[2];
			args[0] = message;
			args[1] = topic;
			// publish to the topic
			client.publish(topic, message.getBytes(), qos.intValue(), retained
					.booleanValue(), null, new ConnectionListener(context,
					ConnectionListener.Action.PUBLISH, clientHandle, args));
		} catch (MqttSecurityException e) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to publish a messged from the client with the handle "
							+ clientHandle, e);
		} catch (MqttException e) {
			Log.e(this.getClass().getCanonicalName(),
					"Failed to publish a messged from the client with the handle "
							+ clientHandle, e);
		}
	}

	/**
	 * Each receiver is registered at most once, guarded by its null check. The background-data
	 * receiver is only used below API level 14; before registering it, the current setting is read
	 * so that isOnline() starts from the real value.
	 */
	private void registerBroadcastReceivers() {
		if (networkConnectionMonitor == null) {
			networkConnectionMonitor = new NetworkConnectionIntentReceiver();
			context.registerReceiver(networkConnectionMonitor,
					new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
		}

		if (Build.VERSION.SDK_INT < 14) {
			final ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			backgroundDataEnabled = cm.getBackgroundDataSetting();

			if (backgroundDataPreferenceMonitor == null) {
				backgroundDataPreferenceMonitor = new BackgroundDataPreferenceReceiver();
				context.registerReceiver(backgroundDataPreferenceMonitor,
						new IntentFilter(
								ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
			}
		}
	}

	/**
	 * Starts out true, so on API level 14 and above isOnline() depends only on the network state.
	 * It is volatile so that writes made in the receivers are seen by threads calling isOnline().
	 */
	private volatile boolean backgroundDataEnabled = true;

	/**
	 * Returns true only when there is an active network that is both available and connected, and
	 * background data is enabled.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null
				&& networkInfo
						.isAvailable()
				&& networkInfo
						.isConnected()
				&& backgroundDataEnabled) {
			return true;
		}

		return false;
	}

	/**
	 * Holds a partial wake lock while it checks the network and, if online with no connected
	 * client, calls connect(). connect() is asynchronous, so the lock covers only issuing the
	 * attempt, not its result.
	 */
	private class NetworkConnectionIntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
			wl.acquire();
			if (isOnline() && getClient() == null) {
				connect();
			}
			wl.release();
		}
	}

	/**
	 * Acts only on the change from disabled to enabled: it sets the flag and calls connect(). A
	 * change to disabled is not handled here.
	 */
	private class BackgroundDataPreferenceReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getBackgroundDataSetting()) {
				if (!backgroundDataEnabled) {
					backgroundDataEnabled = true;
					connect();
				}
			}
		}
	}
	
	/**
	 * Returns the live cache itself, not a copy, so changes made by the caller alter the state
	 * these methods rely on.
	 */
	public List<String> getTopicList(){
		return topicList;
	}

}
