/*
 * Tests chat, built on the EMChatManager and EMGroupManager chat SDK, with two or three users
 * taking turns in one app process. logIn writes a login record straight into the app's database
 * and sets the app's user fields. startMain opens the main screen and waits until it has logged in
 * to chat and knows the given friends. pick drives the contact picker and hands its result back to
 * the main screen, and chatOpened waits for the chat screen that follows. The tests cover
 * one-to-one messages reaching the other user, a group being made in the chat service and kept on
 * the server, and a conflict login sending the user back to the login screen.
 */
package com.lenovo.mgc.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainFragment;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() {
		// Both fields are taken again before each test.
		app = MgcApplication.getInstance();
		server = TestHost.server();
	}

	/** The user is logged in with chat, as LoginActivity keeps it; the chat account is the MD5 of the user name. */
	private void logIn(String userName, long userId, String nick) {
		TLoginInfo loginInfo = new TLoginInfo();
		// The session comes from the replacement server for this user name, so the app's server
		// calls use a session the stub knows.
		loginInfo.setSessionId(server.sessionFor(userName));
		loginInfo.setUserId(userId);
		loginInfo.setUsername(userName);
		loginInfo.setNickname(nick);
		loginInfo.setLevel("normal");
		loginInfo.setStatus(1);
		loginInfo.setTaskStatus(7);
		loginInfo.setHasEasemob(1);
		loginInfo.setSalt("salt-" + userName);
		new LoginManager(app).updateLoginInfo(loginInfo);
		// The running app's id and nick are set as well as the stored record.
		app.setUserId(String.valueOf(userId));
		app.setNick(nick);
	}

	/**
	 * Chat account names are the MD5 hex of the user name; the same value is compared with the
	 * chat manager's current user and with friend lookups.
	 */
	private static String chatName(String userName) {
		return ServerState.md5Hex(userName);
	}

	/** Starts the main screen and waits until it has logged in to chat and holds the user's friends. */
	private ActivityController<MainMenuActivity> startMain(final String userName, final String... friends) throws Exception {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Every friend must be known by chat name; with no friends given, the wait ends as
				// soon as the chat login is this user's.
				for (String friend : friends) {
					if (app.getUserByUserName(chatName(friend)) == null) {
						return false;
					}
				}
				return chatName(userName).equals(EMChatManager.getInstance().getCurrentUser());
			}
		});
		return controller;
	}

	/** Picks these friends in the contact picker that the main screen started, and hands the result back. */
	private void pick(MainMenuActivity main, String... nicks) throws Exception {
		// The picker is started from the main fragment, found by tag "content", with request code
		// 1, so the main screen's result handling receives it.
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("content");
		mainFragment.startActivityForResult(new Intent(main, GroupPickContactsActivity.class), 1);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		for (String nick : nicks) {
			View row = TestHost.rowWith(list, R.id.name, nick);
			int position = list.getPositionForView(row);
			// Each row is found by nick and clicked with its own position and id.
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		picker.findViewById(R.id.btn_save).performClick();
		// The picker must finish with RESULT_OK; receiveResult then delivers its result intent to
		// the main screen.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** The chat screen the main screen opens next. */
	private Intent chatOpened() throws Exception {
		final Intent[] started = new Intent[1];
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The started activities are read from the application's shadow, and each poll
				// uses one up, so earlier non-chat intents are dropped here.
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null && ChatActivity.class.getName().equals(started[0].getComponent().getClassName());
			}
		});
		return started[0];
	}

	@Test
	public void messagesSentToAFriendReachHisConversationAndHisNewMessageReceiver() throws Exception {
		server.state().befriend(1001, 1002);
		logIn("alice", 1001, "Alice");
		ActivityController<MainMenuActivity> aliceMain = startMain("alice", "bob");
		pick(aliceMain.get(), "Bob");
		Intent open = chatOpened();
		final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		for (String text : new String[] { "你好", "在吗" }) {
			((EditText) chat.findViewById(R.id.inputbox)).setText(text);
			chat.findViewById(R.id.btn_send).performClick();
		}
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// Two sends give two rows, and the input box is empty after sending.
		assertEquals(2, messages.getCount());
		assertEquals("", ((EditText) chat.findViewById(R.id.inputbox)).getText().toString());
		// Alice's main screen is torn down before Bob logs in, since both users share this one app
		// process.
		aliceMain.pause().stop().destroy();

		// bob's app: its main screen logs in to chat and takes the messages that came meanwhile, one broadcast each
		final List<Intent> first = new ArrayList<Intent>();
		final Intent[] afterMainScreen = new Intent[1];
		// Ordered broadcasts reach higher priorities first: the priority 2 receiver sees every
		// message, and the priority 0 one sees it only if no receiver above it stops it.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				first.add(intent);
			}
		}, priority(EMChatManager.getInstance().getNewMessageBroadcastAction(), 2));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				afterMainScreen[0] = intent;
			}
		}, priority(EMChatManager.getInstance().getNewMessageBroadcastAction(), 0));
		logIn("bob", 1002, "Bob");
		ActivityController<MainMenuActivity> bobMain = startMain("bob", "alice");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two broadcasts, one for each of Alice's messages; the second must be from
				// Alice's chat name.
				return first.size() == 2;
			}
		});
		assertEquals(chatName("alice"), first.get(1).getStringExtra("from"));
		// the main screen's receiver takes each broadcast for itself
		assertNull(afterMainScreen[0]);
		List<EMMessage> received = EMChatManager.getInstance().getConversation(chatName("alice")).getAllMessages();
		// Both messages are in Alice's conversation in the order sent.
		assertEquals(Arrays.asList("你好", "在吗"), Arrays.asList(received.get(0).getText(), received.get(1).getText()));
		pick(bobMain.get(), "Alice");
		ChatActivity bobChat = Robolectric.buildActivity(ChatActivity.class, chatOpened()).setup().get();
		// Bob's chat screen shows both stored messages once it opens.
		assertEquals(2, ((ListView) bobChat.findViewById(R.id.list)).getCount());
	}

	private static IntentFilter priority(String action, int priority) {
		IntentFilter filter = new IntentFilter(action);
		filter.setPriority(priority);
		return filter;
	}

	@Test
	public void aGroupOfPickedFriendsIsMadeInTheChatServiceAndKeptOnTheServer() throws Exception {
		server.state().befriend(1001, 1002);
		server.state().befriend(1001, 1003);
		logIn("alice", 1001, "Alice");
		ActivityController<MainMenuActivity> aliceMain = startMain("alice", "bob", "carol");
		pick(aliceMain.get(), "Bob", "Carol");
		Intent open = chatOpened();
		// Picking two friends makes the intent carry chatType 2 and a groupId instead of a single
		// user.
		assertEquals(2, open.getIntExtra("chatType", 0));
		final String groupId = open.getStringExtra("groupId");
		// The group's members are the creator followed by the picked friends, all by chat name.
		assertEquals(Arrays.asList(chatName("alice"), chatName("bob"), chatName("carol")),
				EMGroupManager.getInstance().getGroup(groupId).getMembers());
		// The server learns of the group after the chat service does, so the test waits for it,
		// then checks members as user ids in the same order.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.state().chatGroup(groupId) != null;
			}
		});
		assertEquals(Arrays.asList(1001L, 1002L, 1003L), server.state().chatGroup(groupId).members);

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// The group chat's title joins the members' nicks with spaces.
		assertEquals("Alice Bob Carol", ((TextView) chat.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aLoginElsewhereIsToldAndLeadsBackToTheLoginScreen() throws Exception {
		logIn("alice", 1001, "Alice");
		ActivityController<MainMenuActivity> controller = startMain("alice");
		MainMenuActivity main = controller.get();
		// what the chat service's conflict notice starts the main screen with
		controller.newIntent(new Intent(app, MainMenuActivity.class).putExtra("conflict", true));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.connect_conflict), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets the finish and the login start run before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
