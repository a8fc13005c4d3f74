/*
 * Drives a whole push scenario under Robolectric. setUp clears any stored login, logs in through
 * the login screen and waits until the push connection's history shows a subscription to the
 * user's own topic. The single test then has the replacement server post comments and checks four
 * things in turn: the status-bar notification, the setting that turns it off, reconnection after
 * the server drops its clients, and reconnection after the application starts again. The helpers
 * connection and subscriptions read the live connection the app keeps. waitUntil turns each
 * asynchronous step into a bounded wait that also runs the main looper. The stages must run in
 * order, because each relies on the message count and connection state left by the one before.
 */
package com.lenovo.mgc.framework.controller.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.EditText;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.para.PushServerNode;
import com.lenovo.mgc.framework.controller.push.peer.Connection;
import com.lenovo.mgc.framework.controller.push.peer.Connections;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.ui.setting.StatusBarNotificationSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.Comment;
import stubserver.ReplacementServer;

/** Alice, logged in, hears over the push server what happens on it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private MgcApplication app;
	private ReplacementServer server;
	/**
	 * The system notification manager; its Robolectric shadow is what the test uses to count and
	 * read posted notifications.
	 */
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing the stored login first makes the app start logged out, so the login screen
		// below really logs in instead of reusing a session from an earlier test.
		DBService.getInstance(app).clearTable(TLoginInfo.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_qq_input)).setText("alice@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("alice123");
		login.findViewById(R.id.login_submit).performClick();
		// Login and subscribing finish in the background; waiting for at least one subscription
		// means the first comment cannot arrive before the client listens for it.
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return subscriptions() > 0;
			}
		});
	}

	@Test
	public void anAdminsReplyIsPostedInTheStatusBarAndOpensTheTopic_notWhenSwitchedOff_andAfterADropTheClientComesBack() throws Exception {
		comment("换块电池试试");
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).size() == 1;
			}
		});
		// Notifications are cancelled only later, so at this point the one posted for Bob's reply
		// is the only one and sits at index 0.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Bob:换块电池试试", notification.tickerText.toString());
		// The notification's pending intent is turned back into its saved intent and launched,
		// which shows that tapping it opens topic 101 as the detail's first item.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return !detail.getContent().getItems().isEmpty();
			}
		});
		assertEquals(101, ((PTopic) detail.getContent().getItems().get(0)).getId());
		// Opening the detail must mark the server's first notification for user 1001 as accessed,
		// found by its notify key.
		String notifyKey = server.state().notificationsOf(1001).get(0).notifyKey;
		assertTrue(server.state().notificationAccessed(1001, notifyKey));

		// switched off: the next reply still reaches the app (the red dot), but nothing is posted
		StatusBarNotificationSettingActivity settings = Robolectric.buildActivity(StatusBarNotificationSettingActivity.class)
				.setup().get();
		// One click on this switch turns reply notifications off; cancelAll then clears the
		// earlier notification so the size check below sees only new ones.
		settings.findViewById(R.id.manager_reply_notification).performClick();
		notifications.cancelAll();
		final Comment second = comment("或者升级到2.0");
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				// The in-app prompt must carry the second comment's create time, proving the push
				// arrived even though nothing is posted.
				PushMessage prompt = app.getMsgPrompt(PushMessage.MY_NOTIFICATION);
				return prompt != null && prompt.getLastTime() == second.createTime;
			}
		});
		// An extra idle lets any posting still queued on the main thread run before asserting that
		// none happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());

		// a dropped connection is made again after 5 to 15 seconds, subscribes again and hears again
		final int before = subscriptions();
		server.startPush(PushServerNode.getInstance(app).getPort()).dropClients();
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return !connection().isConnected();
			}
		});
		// The 30 second limit sits above the reconnect delay, and the wait needs both a live
		// connection and a new subscription.
		waitUntil(30, new Callable<Boolean>() {
			public Boolean call() {
				return connection().isConnected() && subscriptions() > before;
			}
		});
		final Comment third = comment("重连后还能收到");
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return app.getMsgPrompt(PushMessage.MY_NOTIFICATION).getLastTime() == third.createTime;
			}
		});
		// Three replies reached the prompt: the notified one, the one sent while switched off, and
		// the one after reconnecting.
		assertEquals(3, app.getMsgPrompt(PushMessage.MY_NOTIFICATION).getMsgNum());
		assertTrue(app.getEntrance().getTopicList().contains("mgc/group/7"));

		// the app starts again with Alice still logged in: the client connects by itself
		app.getEntrance().destroy();
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return !connection().isConnected();
			}
		});
		app.onCreate();
		waitUntil(10, new Callable<Boolean>() {
			public Boolean call() {
				return connection().isConnected() && subscriptions() > 0;
			}
		});
	}

	private Comment comment(String text) throws Exception {
		return TestHost.comment(server, "bob", 101, text);
	}

	private Connection connection() {
		// The connection is looked up by the node's client handle and may be null before a client
		// exists; subscriptions allows for that.
		return Connections.getInstance(app).getConnection(PushServerNode.getInstance(app).getClientHandle());
	}

	/** How often the client has subscribed Alice's own topic. */
	private int subscriptions() {
		Connection c = connection();
		int count = 0;
		if (c != null) {
			for (Spanned entry : c.history()) {
				// An entry counts only if it holds this client's id followed by the subscribe
				// marker and Alice's topic mgc/user/1001, so subscriptions to other topics are
				// ignored.
				if (entry.toString().contains(c.getClient().getClientId() + "订阅了") && entry.toString().contains("mgc/user/1001")) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The condition is checked before any sleep, so one that is already true returns at once; the
	 * deadline uses long arithmetic, and once it passes the assertion fails with "timed out".
	 */
	private static void waitUntil(int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs work posted to the main thread, and the 20 ms sleep gives background
			// threads time to move on before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
