/*
 * Drives LoginActivity through the email-and-password form, the sign-in SDK dialog and the Tencent
 * login against the ReplacementServer. Each test checks the next screen, the TLoginInfo that
 * LoginManager stores and the server's session map. setUp clears stored logins before it builds
 * the activity, so every test starts logged out. tearDown writes the static SDK values back so one
 * test's settings don't carry into the next. submit fills both fields and clicks; nextScreen waits
 * for the resulting start.
 */
package com.lenovo.mgc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private MgcApplication app;
	private ReplacementServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		// This must run before the activity is built, so LoginActivity sees no stored login when
		// it starts.
		DBService.getInstance(app).clearTable(TLoginInfo.class);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		PsAuthenServiceL.setUserName(null);
		// A test that sets its own open id doesn't pass it on to the tests after it.
		Tencent.signedInOpenId = "0123456789ABCDEF0123456789ABCDEF";
	}

	private void submit(String username, String password) {
		((EditText) login.findViewById(R.id.login_qq_input)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
	}

	/** Idles until the screen starts another one, and returns its intent. */
	private Intent nextScreen() throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent queued, so the call below still returns the same
				// start.
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aSeededUserLogsInWithHisAccountAndSeesHisGroupsAtHome() throws Exception {
		submit("alice@example.com", "alice123");

		Intent next = nextScreen();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		TLoginInfo stored = new LoginManager(app).getLoginInfo();
		// The stored session maps to user 1001 on the server, so the local login and the server
		// agree.
		assertEquals(Long.valueOf(1001), server.state().userIdForSession(stored.getSessionId()));
		assertEquals("mgc", stored.getAccountType());

		final MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.homeGroupNames(main).size() == 2;
			}
		});
		assertEquals(Arrays.asList("Notes", "Phone A1"), TestHost.homeGroupNames(main));
	}

	@Test
	public void theSignInSdkAccountIsConfirmedInItsDialog() throws Exception {
		// The sign-in SDK reports this account name, which the confirm dialog must show.
		PsAuthenServiceL.setUserName("bob");
		login.findViewById(R.id.lenovoid_login).performClick();
		// windowWith finds the open window that holds this id; its confirm button finishes the
		// login as user 1002.
		View dialog = TestHost.windowWith(R.id.conform);
		assertEquals("bob", ((TextView) dialog.findViewById(R.id.account)).getText().toString());
		dialog.findViewById(R.id.conform).performClick();

		assertEquals(MainMenuActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals("lenovoId", new LoginManager(app).getLoginInfo().getAccountType());
		assertEquals(1002, new LoginManager(app).getLoginInfo().getUserId());
	}

	@Test
	public void mistakesShowTheScreensMessagesAndTheUserStays() throws Exception {
		// A password of one space counts as empty, and the error is shown on the password field.
		submit("alice@example.com", " ");
		EditText password = (EditText) login.findViewById(R.id.login_password);
		assertEquals(login.getString(R.string.login_null_password), password.getError().toString());

		// A username that isn't an email address is rejected on the username field.
		submit("alice", "alice123");
		EditText username = (EditText) login.findViewById(R.id.login_qq_input);
		assertEquals(login.getString(R.string.login_wrong_username), username.getError().toString());
		// Neither mistake so far reached the server; only the wrong password below sends a
		// request.
		assertTrue(server.requests().isEmpty());

		submit("alice@example.com", "wrong");
		View message = TestHost.windowWith(R.id.text);
		assertEquals(login.getString(R.string.login_fail), ((TextView) message.findViewById(R.id.text)).getText().toString());
		// A refused login keeps the screen open, starts nothing and stores no login.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(new LoginManager(app).getLoginInfo());
	}

	@Test
	public void aNewQqUserPicksGroupsAndHisNicknameIsKept() throws Exception {
		// An open id the server hasn't seen makes this a new user, who goes to the group picker
		// instead of home.
		Tencent.signedInOpenId = "QQ-NEW-1";
		Tencent.signedInNickname = "小明";
		login.findViewById(R.id.tencent).performClick();

		Intent next = nextScreen();
		assertEquals(LoginNewUserAddGroupActivity.class.getName(), next.getComponent().getClassName());
		// The server has created a user record for the new open id by the time the picker opens.
		final User user = server.state().userByQqOpenId("QQ-NEW-1");
		LoginNewUserAddGroupActivity addGroup = Robolectric.buildActivity(LoginNewUserAddGroupActivity.class, next)
				.setup().get();
		final ListView list = (ListView) addGroup.findViewById(android.R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the Camera row and the server record's sex field to read 1.
				return TestHost.rowWith(list, R.id.group_title, "Camera") != null && user.sex == 1;
			}
		});
		TestHost.rowWith(list, R.id.group_title, "Camera").findViewById(R.id.group_btn).performClick();
		TestHost.rowWith(list, R.id.group_title, "Notes").findViewById(R.id.group_btn).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both joins are requests; the test waits until the server counts two memberships
				// before finishing.
				return server.state().groupsOf(user.userId).size() == 2;
			}
		});

		addGroup.findViewById(R.id.finish).performClick();
		Intent home = nextScreen();
		assertEquals(MainMenuActivity.class.getName(), home.getComponent().getClassName());
		final MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, home).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.homeGroupNames(main).size() == 2;
			}
		});
		assertEquals(Arrays.asList("Camera", "Notes"), TestHost.homeGroupNames(main));
		// The nickname from the SDK sign-in ends up on the server's user record.
		assertEquals("小明", user.nickname);
	}
}
