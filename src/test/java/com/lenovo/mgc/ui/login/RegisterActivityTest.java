/*
 * Registers through RegisterActivity and checks three things: the server then knows the user, the
 * app stored the session the server returned, and a later password login with the same account
 * gets a new session for the same user. It also checks that a taken username is refused by the
 * server and a blank nickname is caught on screen. fill builds a fresh activity, fills the form
 * with a fixed password and submits it.
 */
package com.lenovo.mgc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity fill(String username, String nickname) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.register_username)).setText(username);
		((EditText) activity.findViewById(R.id.register_password)).setText("dave123");
		((EditText) activity.findViewById(R.id.register_nickname)).setText(nickname);
		activity.findViewById(R.id.register_submit).performClick();
		return activity;
	}

	@Test
	public void registersAUserTheServerThenKnows() throws Exception {
		final ReplacementServer server = TestHost.server();
		final RegisterActivity activity = fill("dave@example.com", "大卫");
		// The activity finishes only after a successful registration, which makes finishing the
		// signal to poll on.
		TestHost.idleUntil(() -> activity.isFinishing());
		User dave = server.state().userByEmail("dave@example.com");
		assertEquals("大卫", dave.nickname);
		// 注册即登录：本地记下服务器给的会话
		assertEquals(dave.userId, new LoginManager(MgcApplication.getInstance()).getLoginInfo().getUserId());
		final String registered = new LoginManager(MgcApplication.getInstance()).getLoginInfo().getSessionId();
		assertTrue(server.state().userIdForSession(registered) == dave.userId);

		// 之后在登录页用注册的账号和密码登录
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_qq_input)).setText("dave@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("dave123");
		login.findViewById(R.id.login_submit).performClick();
		final LoginManager logins = new LoginManager(MgcApplication.getInstance());
		// Logging in stores a new session, so the wait ends when the stored id differs from the
		// one saved at registration.
		TestHost.idleUntil(() -> !logins.getLoginInfo().getSessionId().equals(registered));
		assertTrue(server.state().userIdForSession(logins.getLoginInfo().getSessionId()) == dave.userId);
	}

	@Test
	public void aTakenNameIsRefusedAndAnEmptyNicknameNeverSent() throws Exception {
		TestHost.server();
		final RegisterActivity taken = fill("alice", "又一个");
		final TextView info = (TextView) taken.findViewById(R.id.register_info);
		// The message appears only after the server answers, so the test polls until the info text
		// is not empty.
		TestHost.idleUntil(() -> info.getText().length() > 0);
		assertEquals(taken.getString(R.string.register_fail), info.getText().toString());

		RegisterActivity blank = fill("erin@example.com", " ");
		// The message is read right after the click with no idling, so the blank nickname is
		// caught before any request is made.
		assertEquals(blank.getString(R.string.register_nickname_blank),
				((TextView) blank.findViewById(R.id.register_info)).getText().toString());
	}
}
