/*
 * Checks the personal page for one's own profile and for another user's. setUp logs alice in and
 * clears the local users and caches. The first test goes from the main menu's avatar to alice's
 * page and on to the profile editor. It checks the saved fields on the server and on the page,
 * then resumes the main screen to see the login info and menu reloaded. The other tests open bob's
 * page through pageOf and check his profile, groups and topics, and the friend-request button in
 * both directions.
 */
package com.lenovo.mgc.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TUser;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import antistatic.spinnerwheel.AbstractWheel;
import stubserver.Profile;
import stubserver.ReplacementServer;
import stubserver.ServerState;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailActivityTest {

	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		// Login comes before the clearing, so every test starts as alice with no contacts kept.
		TestHost.logIn(server, "alice");
		DBService.getInstance(app).clearTable(TUser.class);
		app.cleanAll();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aProfileEditIsSavedShownOnThePageAndKeptInTheLoginInfo() throws Exception {
		// The controller is kept so the main screen can be paused now and resumed later.
		ActivityController<MainMenuActivity> mainController = Robolectric.buildActivity(MainMenuActivity.class).setup();
		final MainMenuActivity main = mainController.get();
		// the menu knows the user once the server's summary came
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice".equals(text(main.findViewById(R.id.menu_frame), R.id.username));
			}
		});
		main.findViewById(R.id.menu_frame).findViewById(R.id.avatar).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalDetailActivity.class.getName(), open.getComponent().getClassName());
		// The avatar opens alice's own page, and her id 1001 is passed as a long extra.
		assertEquals(1001, open.getLongExtra("userId", 0));
		// Pausing here means the later resume can reload the summary when the main screen comes
		// back.
		mainController.pause();
		final PersonalDetailActivity page = Robolectric.buildActivity(PersonalDetailActivity.class, open).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice".equals(text(page.getWindow().getDecorView(), R.id.username));
			}
		});
		// The edit button is shown only on the user's own page. Another user's page hides it, as
		// the second test checks.
		assertEquals(View.VISIBLE, page.findViewById(R.id.edit_profile).getVisibility());
		page.findViewById(R.id.edit_profile).performClick();

		// The editor is started for a result, which the page needs in order to refresh after
		// saving.
		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
		final ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.nickName)).setText("Alice W");
		((EditText) editor.findViewById(R.id.age)).setText("28");
		editor.findViewById(R.id.sexLayout).performClick();
		View sexes = TestHost.windowWith(R.id.content_linear_layout);
		((android.view.ViewGroup) sexes.findViewById(R.id.content_linear_layout)).getChildAt(1).performClick();
		assertEquals("女", text(editor.getWindow().getDecorView(), R.id.sex));
		editor.findViewById(R.id.locationLayout).performClick();
		View wheels = TestHost.windowWith(R.id.wheel_1);
		((AbstractWheel) wheels.findViewById(R.id.wheel_1)).setCurrentItem(2);
		((AbstractWheel) wheels.findViewById(R.id.wheel_2)).setCurrentItem(1);
		wheels.findViewById(R.id.done).performClick();
		assertEquals("广东", text(editor.getWindow().getDecorView(), R.id.province));
		assertEquals("深圳", text(editor.getWindow().getDecorView(), R.id.city));
		// The editor finishes only after the save request returns, so waiting on isFinishing means
		// the server already holds the new values.
		editor.findViewById(R.id.save_profile).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		User alice = server.state().user(1001);
		Profile form = server.state().profile(1001);
		assertEquals("Alice W", alice.nickname);
		assertEquals(2, alice.sex);
		assertEquals(28, form.age);
		assertEquals("广东", form.province);
		assertEquals("深圳", form.city);

		// Hands the editor's result back to the page by hand, because Robolectric does not pass it
		// on.
		shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice W".equals(text(page.getWindow().getDecorView(), R.id.username));
			}
		});
		// Age and sex, now filled in, are shown on the page.
		assertTrue(page.findViewById(R.id.age).isShown());
		assertTrue(page.findViewById(R.id.sex_icon).isShown());

		// back on the main screen the menu reloads the summary and keeps it
		mainController.resume();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice W".equals(new LoginManager(app).getLoginInfo().getNickname());
			}
		});
		assertEquals("Alice W", text(main.findViewById(R.id.menu_frame), R.id.username));

		// the menu's own topics: newest first
		main.findViewById(R.id.my_topics_layout).performClick();
		// The activity is read from the application, where this start is recorded.
		Intent topics = shadowOf(app).getNextStartedActivity();
		assertEquals(MyTopicsActivity.class.getName(), topics.getComponent().getClassName());
		final ListView topicList = (ListView) Robolectric.buildActivity(MyTopicsActivity.class, topics).setup().get()
				.findViewById(android.R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(topicList, R.id.content, "Battery life") != null;
			}
		});
		// Sync sits above Battery life, so it is the newer topic.
		assertTrue(topicList.getPositionForView(TestHost.rowWith(topicList, R.id.content, "Sync"))
				< topicList.getPositionForView(TestHost.rowWith(topicList, R.id.content, "Battery life")));
	}

	/**
	 * Opens the page for userId and returns only once the nickname shows, which means the profile
	 * has loaded.
	 */
	private PersonalDetailActivity pageOf(long userId, final String nick) throws Exception {
		Intent intent = new Intent(app, PersonalDetailActivity.class).putExtra("userId", userId);
		final PersonalDetailActivity page = Robolectric.buildActivity(PersonalDetailActivity.class, intent).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return nick.equals(text(page.getWindow().getDecorView(), R.id.username));
			}
		});
		return page;
	}

	@Test
	public void anotherUsersPageShowsHisProfileGroupsAndTopicsAndAsksHimToBeFriends() throws Exception {
		final PersonalDetailActivity page = pageOf(1002, "Bob");
		View root = page.getWindow().getDecorView();
		// Bob's page hides the edit button because he is not the logged-in user.
		assertEquals(View.GONE, page.findViewById(R.id.edit_profile).getVisibility());
		assertEquals("Admin of the phone groups", text(root, R.id.introduction));
		assertEquals("30", text(root, R.id.age));
		assertEquals("Beijing Haidian", text(root, R.id.city));
		assertEquals("IT", text(root, R.id.job));
		// Three joined groups. The list opened next must hold the same three rows.
		assertEquals("3", text(root, R.id.groups_joined_count));
		assertEquals("Tablet T2", text(root, R.id.group_name_2));
		assertEquals("Welcome", text(root, R.id.topic_title));

		page.findViewById(R.id.groups_joined).performClick();
		Intent groups = shadowOf(app).getNextStartedActivity();
		assertEquals(MyGroupsActivity.class.getName(), groups.getComponent().getClassName());
		final ListView groupList = (ListView) Robolectric.buildActivity(MyGroupsActivity.class, groups).setup().get()
				.findViewById(R.id.listView);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return groupList.getCount() == 3;
			}
		});
		assertTrue(TestHost.rowWith(groupList, R.id.group_name, "Camera") != null);

		page.findViewById(R.id.my_topics).performClick();
		Intent topics = shadowOf(app).getNextStartedActivity();
		assertEquals(MyTopicsActivity.class.getName(), topics.getComponent().getClassName());
		final MyTopicsActivity topicScreen = Robolectric.buildActivity(MyTopicsActivity.class, topics).setup().get();
		final ListView topicList = (ListView) topicScreen.findViewById(android.R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(topicList, R.id.content, "Welcome") != null;
			}
		});

		// With no request either way, the button first offers to add a friend.
		assertEquals(page.getString(R.string.add_friend), text(root, R.id.follow_status));
		page.findViewById(R.id.follow_me).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The label changes to sent only after the server answers. Exactly one request to
				// 1002 must exist, with no duplicate.
				return page.getString(R.string.send_request).equals(text(page.getWindow().getDecorView(), R.id.follow_status));
			}
		});
		assertTrue(server.state().friendRequest(1001, 1002) != null);
		assertEquals(1, server.state().friendRequestsTo(1002).size());
	}

	@Test
	public void aUserWhoAskedFirstIsAcceptedFromHisPage() throws Exception {
		// Bob asked first, so alice's view of his page offers to accept instead of to send.
		server.state().addFriendRequest(1002, 1001);
		final PersonalDetailActivity page = pageOf(1002, "Bob");
		assertEquals(page.getString(R.string.accept_friend_request), text(page.getWindow().getDecorView(), R.id.follow_status));
		page.findViewById(R.id.follow_me).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The button is hidden once the two are friends.
				return page.findViewById(R.id.follow_me).getVisibility() == View.GONE;
			}
		});
		assertTrue(server.state().areFriends(1001, 1002));
		// Acceptance also stores bob as a local contact, keyed by md5Hex of his user name, with
		// his nickname.
		assertEquals("Bob", app.getUserByUserName(ServerState.md5Hex("bob")).getNick());
	}
}
