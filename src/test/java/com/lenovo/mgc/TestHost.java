/*
 * Helpers shared by the Robolectric tests. server starts the replacement server on the port and
 * path from the app's resources, starts push on PushServerNode's port and resets its state. logIn
 * then writes a login row through LoginManager, as the login screen would. idleUntil, windowWith
 * and rowWith drive the main looper until something appears. deliver and broadcastToManifest hand
 * over recorded service intents and system broadcasts, because Robolectric records them without
 * running them. comment posts a comment over real HTTP as another user.
 */
package com.lenovo.mgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.para.PushServerNode;
import com.lenovo.mgc.ui.main.MainFactoryFragmentNew;
import com.lenovo.mgc.ui.main.MainFragment;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.concurrent.Callable;

import org.robolectric.android.controller.ServiceController;

import stubserver.Comment;
import stubserver.ReplacementServer;

/**
 * What the tests share: the replacement server at the app's setting (127.0.0.1:serverPort,
 * serverPath) with the push server beside it (at PushServerNode's port), and waiting for the
 * answers the HTTP client posts to the main looper.
 */
public class TestHost {

	public static ReplacementServer server() {
		MgcApplication app = MgcApplication.getInstance();
		ReplacementServer server = ReplacementServer.start(
				app.getResources().getInteger(R.integer.serverPort), app.getString(R.string.serverPath));
		server.startPush(PushServerNode.getInstance(app).getPort());
		server.reset();
		return server;
	}

	/** Starts the server with the user logged in as LoginActivity leaves it. */
	public static ReplacementServer logIn(String userName) {
		ReplacementServer server = server();
		logIn(server, userName);
		return server;
	}

	/** The user is logged in as LoginActivity leaves it. */
	public static void logIn(ReplacementServer server, String userName) {
		// The result of userByName is used without a null check, so the name must be one the
		// server's state already holds.
		stubserver.User user = server.state().userByName(userName);
		TLoginInfo loginInfo = new TLoginInfo();
		loginInfo.setSessionId(server.sessionFor(userName));
		loginInfo.setUserId(user.userId);
		loginInfo.setUsername(user.userName);
		loginInfo.setNickname(user.nickname);
		loginInfo.setLevel(user.level);
		loginInfo.setTaskStatus(user.taskStatus);
		loginInfo.setStatus(1);
		new LoginManager(MgcApplication.getInstance()).updateLoginInfo(loginInfo);
		// the app's context keeps its database open from the first test on (one JVM for the class)
		assertEquals(loginInfo.getSessionId(), MgcApplication.getInstance().getSessionId());
	}

	/** Runs the main looper until the condition holds, at most thirty seconds (a loaded machine is slow). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time. Each round first checks the condition,
		// so a condition that already holds returns at once. It then runs all due main-looper
		// tasks and sleeps 20 ms so background threads can post. The assert fails the test once 30
		// seconds pass with the condition still false.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The groups the home tab lists, by name, sorted. */
	public static List<String> homeGroupNames(MainMenuActivity main) {
		// Relies on the main fragment being tagged "content" and on the home tab being page 0 of
		// its adapter; otherwise a cast fails.
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("content");
		MainFactoryFragmentNew home = (MainFactoryFragmentNew) mainFragment.getAdapter().getItem(0);
		List<String> names = new ArrayList<String>();
		// Until the home list has an adapter, the result is an empty list, not null.
		if (home.getListAdapter() != null) {
			for (IData item : home.getListAdapter().getItems()) {
				if (item instanceof PHomeMessage && ((PHomeMessage) item).getType() == PHomeMessage.TYPE_GROUP) {
					names.add(((PHomeMessage) item).getName());
				}
			}
		}
		Collections.sort(names);
		return names;
	}

	/** Idles until a window (a popup, a dialog) that holds a view with this id shows, and returns it. */
	public static View windowWith(final int id) throws Exception {
		final View[] found = new View[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Every shown window is checked each round. If several hold the id, the last one
				// in the window manager's list is returned.
				for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
					if (window.isShown() && window.findViewById(id) != null) {
						found[0] = window;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The row of a list whose view textId shows text, scrolled onto the screen; null when there is none. */
	public static View rowWith(ListView list, int textId, String text) {
		// Only laid-out rows exist as child views, so setSelection followed by idle lays the list
		// out around each position in turn. The first child whose textId view shows exactly text
		// is returned. This costs one layout per position.
		for (int position = 0; position < list.getCount(); position++) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < list.getChildCount(); i++) {
				View label = list.getChildAt(i).findViewById(textId);
				if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}

	/**
	 * Hands the intents the app started for the service's class to the running service, in order,
	 * as the system would (Robolectric only records them); intents for other services are dropped.
	 */
	public static <T extends Service> void deliver(ServiceController<T> service) {
		Intent intent;
		// startIds count from 1 on each call, in the order the app started the intents. Intents
		// without an explicit component are dropped as well.
		int startId = 0;
		while ((intent = shadowOf(MgcApplication.getInstance()).getNextStartedService()) != null) {
			if (intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(service.get().getClass().getName())) {
				// Each matching intent reaches onStartCommand with flags 0 and the next startId.
				service.withIntent(intent).startCommand(0, ++startId);
			}
		}
	}

	/**
	 * Hands a system broadcast to the receivers the manifest declares for it, as Android would:
	 * Robolectric registers them without their data filters, so one with data (package:...) misses them.
	 */
	public static void broadcastToManifest(Intent intent) throws Exception {
		MgcApplication app = MgcApplication.getInstance();
		// The package manager matches the intent against the manifest declarations. Each matching
		// receiver is created fresh through its no-argument constructor and called on this thread
		// with the application as context. The looper then runs whatever the receivers posted.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another user (another device) writes a comment on a topic, as the app sends it: the server's copy. */
	public static Comment comment(ReplacementServer server, String userName, long topicId, String text) throws Exception {
		PComment comment = new PComment();
		comment.setRefType("/legc3/index/getTopicDetail");
		comment.setRefId(topicId);
		comment.setContent(text);
		// The comment goes through the server's HTTP endpoint, not straight into its state, so the
		// server handles it exactly like a post from the app: the form field json carries
		// DataHelper's JSON and the mSessionId header carries the poster's session.
		HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/legc3/comment/submitComment").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("mSessionId", server.sessionFor(userName));
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		http.getOutputStream().write(("json=" + URLEncoder.encode(DataHelper.toJson(comment), "UTF-8")).getBytes("UTF-8"));
		assertEquals(200, http.getResponseCode());
		http.disconnect();
		// The newest comment on the topic is taken as the one just posted; this holds only while
		// nothing else comments on that topic at the same time.
		List<Comment> comments = server.state().commentsOf(topicId);
		return comments.get(comments.size() - 1);
	}
}
