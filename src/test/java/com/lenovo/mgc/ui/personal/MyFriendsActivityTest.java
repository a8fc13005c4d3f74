/*
 * Covers friend requests and friend removal across the friends list, the new-friends screen and
 * the server state. Tests seed requests or friendships on the server, then log in through logIn.
 * logIn clears the local user table and the app caches, so any contact found afterwards must have
 * been loaded from the server. startMainUntilContact opens the main screen and waits until a
 * friend appears among the contacts. Contacts are looked up by ServerState.md5Hex of the user
 * name.
 */
package com.lenovo.mgc.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TUser;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

	/**
	 * Set again before each test in setUp, so no test sees another's server or application state.
	 */
	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() {
		app = MgcApplication.getInstance();
		server = TestHost.server();
	}

	/** The user is logged in on this device, with no contacts kept yet. */
	private void logIn(String userName, long userId) throws Exception {
		// Also stores the numeric user id on the app, since screens read the current user from it.
		// The table and caches are cleared after the login so nothing from an earlier session
		// stays.
		TestHost.logIn(server, userName);
		app.setUserId(String.valueOf(userId));
		DBService.getInstance(app).clearTable(TUser.class);
		app.cleanAll();
	}

	/** The main screen loads the user's friends into the contacts. */
	private void startMainUntilContact(final String friend) throws Exception {
		// The main screen is set up only because loading it fills the contacts. Its controller is
		// not kept.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getUserByUserName(ServerState.md5Hex(friend)) != null;
			}
		});
	}

	private MyFriendsActivity friendsScreen(long userId) {
		// The id is put as a long extra, so the screen must read it as a long.
		Intent intent = new Intent(app, MyFriendsActivity.class).putExtra("userId", userId);
		return Robolectric.buildActivity(MyFriendsActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aRequestAcceptedOnTheNewFriendsScreenMakesEachTheOthersFriendAndARejectedOneGoes() throws Exception {
		// Two pending requests to 1002, from 1001 and from 1003. The one from 1003 is seeded last,
		// which makes it the newest.
		server.state().addFriendRequest(1001, 1002);
		server.state().addFriendRequest(1003, 1002);
		logIn("bob", 1002);
		MyFriendsActivity friends = friendsScreen(1002);
		final ListView list = (ListView) friends.findViewById(R.id.listView);
		// the first row stands for the new friends: the newest asker and how many ask
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A count of "2" matches the two seeded requests.
				return "2".equals(text(list.getChildAt(0), R.id.unread_msg_number));
			}
		});
		// Carol is the 1003 asker, the one seeded last.
		assertEquals("Carol", text(list.getChildAt(0), R.id.name));
		list.performItemClick(list.getChildAt(0), 0, 0);

		// Started for a result. The intent is kept so the result can be handed back to the friends
		// screen by hand.
		Intent request = shadowOf(friends).getNextStartedActivityForResult().intent;
		assertEquals(MyNewFriendsActivity.class.getName(), request.getComponent().getClassName());
		final MyNewFriendsActivity newFriends = Robolectric.buildActivity(MyNewFriendsActivity.class, request).setup().get();
		final ListView askers = (ListView) newFriends.findViewById(R.id.listView);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return askers.getCount() == 2;
			}
		});
		final View alice = TestHost.rowWith(askers, R.id.user_name, "Alice");
		// The relation button accepts the request. Its text turning to accepted is the sign that
		// the server answered.
		alice.findViewById(R.id.relation).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return newFriends.getString(R.string.accepted).equals(text(alice, R.id.relation));
			}
		});
		// Acceptance must show on both sides: a friendship on the server, and alice among bob's
		// local contacts.
		assertTrue(server.state().areFriends(1001, 1002));
		assertTrue(app.getUserByUserName(ServerState.md5Hex("alice")) != null);

		// A long click opens a popup, and its delete layout rejects Carol's request.
		TestHost.rowWith(askers, R.id.user_name, "Carol").findViewById(R.id.root).performLongClick();
		TestHost.windowWith(R.id.del_layout).findViewById(R.id.del_layout).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return askers.getCount() == 1;
			}
		});
		// Rejecting removes the request without making them friends.
		assertNull(server.state().friendRequest(1003, 1002));
		assertFalse(server.state().areFriends(1003, 1002));

		// back on the list, the new friend is in it and the new-friends row is read
		newFriends.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(friends).receiveResult(request, shadowOf(newFriends).getResultCode(), shadowOf(newFriends).getResultIntent());
		assertTrue(TestHost.rowWith(list, R.id.name, "Alice") != null);
		// Once the result arrives, the new-friends row no longer shows an unread count.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.unread_msg_number).getVisibility());

		// and on the asker's device, her main screen finds him among her friends
		logIn("alice", 1001);
		startMainUntilContact("bob");
	}

	@Test
	public void aFriendDeletedFromTheListIsNoFriendOnEitherSide() throws Exception {
		// A two-sided friendship on the server, with no request involved.
		server.state().befriend(1001, 1002);
		logIn("alice", 1001);
		startMainUntilContact("bob");
		final ListView list = (ListView) friendsScreen(1001).findViewById(R.id.listView);
		final View bob = TestHost.rowWith(list, R.id.name, "Bob");
		int position = list.getPositionForView(bob);
		// Calls the list's long-click listener directly, with the row's position and id, as a real
		// long click would.
		list.getOnItemLongClickListener().onItemLongClick(list, bob, position, list.getItemIdAtPosition(position));
		TestHost.windowWith(R.id.del_layout).findViewById(R.id.del_layout).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(list, R.id.name, "Bob") == null;
			}
		});
		// Deletion must remove bob from the local contacts and end the friendship on the server
		// for both users.
		assertNull(app.getUserByUserName(ServerState.md5Hex("bob")));
		assertTrue(server.state().friendsOf(1001).isEmpty());
		assertTrue(server.state().friendsOf(1002).isEmpty());
	}
}
