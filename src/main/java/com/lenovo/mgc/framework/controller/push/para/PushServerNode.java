/*
 * Holds the settings for connecting to the push server as a process-wide singleton. The client id
 * is read from private preferences when the instance is built, and a new one is made and saved
 * when none is stored. The host is looked up again on every getServer call, so a change in the
 * server-info table takes effect at the next connect without a restart. getUri and getClientHandle
 * are built from that host, so the handle changes whenever the host changes. The other settings
 * are constants.
 */
package com.lenovo.mgc.framework.controller.push.para;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TServerInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * 推送服务器（MQTT）的连接参数。
 * 服务器地址与http服务器相同：取 TServerInfo 记录中的ip，没有记录时取资源 serverIp。
 * clientId 保存在 SharedPreferences 中，renewClientid() 换一个新的。
 */
public class PushServerNode {

	private static final String TAG = "push";

	private static final String PREFS_NAME = "mgc_push";
	private static final String KEY_CLIENT_ID = "client_id";

	/**
	 * MQTT 3.1 的 clientId 最长23个字符
	 */
	private static final String CLIENT_ID_PREFIX = "mgc";
	private static final int CLIENT_ID_LENGTH = 23;

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static PushServerNode instance = null;

	private Context context;

	private String clientId;

	/**
	 * Plain-text MQTT port. ssl is false, so getUri always uses tcp with this port.
	 */
	private int port = 1883;

	/**
	 * 心跳间隔，单位秒
	 */
	private int keepalive = 60;

	/**
	 * 连接超时，单位秒
	 */
	private int timeout = 30;

	private int qos = 1;

	private boolean cleanSession = true;

	private boolean ssl = false;

	/**
	 * Empty strings, so no credentials are sent unless these change.
	 */
	private String username = "";

	private String password = "";

	/**
	 * 测试发布（publish）用的主题和内容
	 */
	private String topic = "mgc/test";

	private String message = "hello";

	private boolean retained = false;

	/**
	 * Private so that only getInstance builds the node. A missing or empty stored id triggers
	 * renewClientid, so clientId is never empty after construction.
	 */
	private PushServerNode(Context context) {
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		clientId = prefs.getString(KEY_CLIENT_ID, null);
		if (TextUtils.isEmpty(clientId)) {
			renewClientid();
		}
	}

	/**
	 * Synchronized so two threads cannot build two nodes. The application context is kept instead
	 * of the caller's, so holding the singleton does not keep an activity alive.
	 */
	public static synchronized PushServerNode getInstance(Context context) {
		if (instance == null) {
			instance = new PushServerNode(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 生成并保存新的clientId
	 */
	public synchronized void renewClientid() {
		// A UUID with its dashes removed is 32 hex characters.
		String random = UUID.randomUUID().toString().replace("-", "");
		// Takes the first 23 - 3 = 20 hex characters after the prefix, giving 23 characters in
		// all, e.g. "mgc" followed by 20 hex digits.
		clientId = CLIENT_ID_PREFIX + random.substring(0, CLIENT_ID_LENGTH - CLIENT_ID_PREFIX.length());
		// apply() writes to disk in the background; the new id is already in the field, so later
		// getClientId calls see it at once.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_CLIENT_ID, clientId).apply();
	}

	/**
	 * 每次读取当前的服务器设置
	 */
	public String getServer() {
		// Queries the database on every call. Avoid calling it in a tight loop or on the main
		// thread if the table can be slow to read.
		try {
			Dao<TServerInfo, ?> dao = DBService.getInstance(context).getDao(TServerInfo.class);
			List<TServerInfo> list = dao.queryForAll();
			// Only the first row counts, and only when its ip is not empty. An empty table, an
			// empty ip or an SQL error all fall through to the default.
			if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0).getIp())) {
				return list.get(0).getIp();
			}
		} catch (SQLException e) {
			Log.e(TAG, "PushServerNode::getServer SQLException", e);
		}
		// Fallback host from the app resources.
		return context.getString(R.string.serverIp);
	}

	public int getPort() {
		return port;
	}

	public String getUri() {
		return (ssl ? "ssl://" : "tcp://") + getServer() + ":" + port;
	}

	public synchronized String getClientId() {
		return clientId;
	}

	/**
	 * 连接的标识：uri + clientId
	 */
	public String getClientHandle() {
		return getUri() + getClientId();
	}

	public int getKeepalive() {
		return keepalive;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getQos() {
		return qos;
	}

	public boolean isCleanSession() {
		return cleanSession;
	}

	public boolean isSsl() {
		return ssl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getTopic() {
		return topic;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns a boxed Boolean, so callers that unbox it get false by default.
	 */
	public Boolean getRetained() {
		return retained;
	}
}
