/*
 * A screen for driving and watching the push connection. Five buttons share one listener, which
 * shows a toast and then calls init, subscribe, publish, destroy or heartbeat on Entrance. A
 * PropertyChangeListener is added to Entrance in onCreate and removed in onDestroy. It reacts to
 * "connectionStatus", "history" and "message" events by running refresh on the UI thread. refresh
 * rebuilds the list from the global Connections history and the current client's Connection
 * history, and shows the subscribed topics followed by the connection status.
 */
package com.lenovo.mgc.ui.push;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.controller.push.para.PushServerNode;
import com.lenovo.mgc.framework.controller.push.peer.Connection;
import com.lenovo.mgc.framework.controller.push.peer.Connections;
import com.lenovo.mgc.framework.controller.push.peer.Entrance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class PushActivity extends Activity {

	private TextView tvConnectStatus;

	private View btnSubscription;
	private View btnHeartbeat;
	private View btnConnection;
	private View btnDisconnection;
	private View btnPublish;

	/**
	 * Holds Spanned lines, so formatted history entries keep their styling in the list.
	 */
	private ArrayAdapter<Spanned> adapter;

	private ListView lvPushlist;

	/**
	 * Created once with the activity, so the same instance can be both added in onCreate and
	 * removed in onDestroy.
	 */
	private ChangeListener changeListener = new ChangeListener();
	/**
	 * Selects which Connection refresh displays. It is read from PushServerNode in onCreate and
	 * read again on state restore.
	 */
	private String clientHandle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_push_layout);

		// get the View reference from the layout file
		tvConnectStatus = (TextView) findViewById(R.id.push_topic_status);
		btnPublish = findViewById(R.id.btn_publish);
		btnSubscription = findViewById(R.id.btn_subscription);
		btnConnection = findViewById(R.id.btn_connection);
		btnHeartbeat = findViewById(R.id.btn_heartbeat);
		btnDisconnection = findViewById(R.id.btn_disconnection);
		lvPushlist = (ListView) findViewById(R.id.lv_pushlist);

		// Add change listener
		Entrance entrance = Entrance.getInstance(getApplication());
		// Registered before the adapter exists. An event arriving in that gap is why the listener
		// checks adapter for null.
		entrance.addChangeListener(changeListener);

		View.OnClickListener lstnStartStop = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				Entrance entrance = Entrance.getInstance(getApplication());
				// The toast only says the request is being sent. Results arrive later as property
				// change events.
				String testInfo = getString(R.string.request_sending);
				// Tell the user the request is being sent
				Toast.makeText(PushActivity.this, testInfo, Toast.LENGTH_LONG)
						.show();
				switch (id) {
				case R.id.btn_connection:
					entrance.init();
					break;
				case R.id.btn_subscription:
					entrance.subscribe();
					break;
				case R.id.btn_publish:
					entrance.publish();
					break;
				case R.id.btn_disconnection:
					entrance.destroy();
					break;
				case R.id.btn_heartbeat:
					entrance.heartbeat();
					break;

				}
			}
		};

		// setup subscription button
		btnSubscription.setOnClickListener(lstnStartStop);
		// setup heartbeat button
		btnHeartbeat.setOnClickListener(lstnStartStop);
		// setup connection button
		btnConnection.setOnClickListener(lstnStartStop);
		// setup disconnection button
		btnDisconnection.setOnClickListener(lstnStartStop);
		// setup publish button
		btnPublish.setOnClickListener(lstnStartStop);

		// Must exist before refresh runs, because refresh clears and fills it.
		adapter = new ArrayAdapter<Spanned>(this, R.layout.mgc_push_listview);
		lvPushlist.setAdapter(adapter);

		// get client handle
		clientHandle = PushServerNode.getInstance(PushActivity.this)
				.getClientHandle();

		// set the connection status text
		refresh();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		clientHandle = PushServerNode.getInstance(PushActivity.this)
				.getClientHandle();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		Entrance entrance = Entrance.getInstance(getApplication());
		// Removing the listener before the activity is destroyed stops Entrance from calling back
		// into it afterwards.
		entrance.removeChangeListener(changeListener);
		super.onDestroy();
	}

	// Refresh list
	private void refresh() {
		// Each refresh rebuilds the list from scratch. If no Connection matches clientHandle, the
		// list stays empty and the status text is left unchanged.
		adapter.clear();
		Connections connections = Connections.getInstance(getApplication());
		Connection connection = connections
				.getConnection(clientHandle);
		if (connection != null) {
			// get the global history and display it
			Spanned[] conHistory = connections.history();
			// Both loops run from the last index down to 0, so an array [a, b, c] is listed as c,
			// b, a.
			for (int i = conHistory.length - 1; i >= 0; i--) {
				adapter.add(conHistory[i]);
			}

			// Add a divider
			adapter.add(Html.fromHtml("------"));

			// Get the connection history
			Spanned[] history = connection.history();
			for (int i = history.length - 1; i >= 0; i--) {
				adapter.add(history[i]);
			}

			adapter.notifyDataSetChanged();

			Entrance entrance = Entrance.getInstance(getApplication());
			List<String> topicList = entrance.getTopicList();

			// Each topic gets a trailing comma before the status name is appended. For example,
			// topics x and y give "x,y," followed by the status name, and with no topics only the
			// status name shows.
			String topicStr = "";
			for (String topic : topicList) {
				topicStr += topic + ",";
			}
			tvConnectStatus.setText(topicStr + connection.getCurrStatus().name());
		}
	}

	private class ChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			final String propName = event.getPropertyName();
			// Update connection status
			if (propName.equals("connectionStatus")
					|| propName.equals("history") || propName.equals("message")) {
				// refresh touches views and the adapter, so it is posted to the UI thread whatever
				// thread fires the event.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips events delivered after registration but before onCreate created
						// the adapter.
						if (adapter != null) {
							refresh();
						}
					}
				});
			}
		}
	}
}
