/*
 * Calls UserLoginController.loginSubmit and DefaultMgcAsyncHttpClient directly and records their
 * callbacks in Listener. The tests check the password and itcode login routes, refused passwords,
 * and how the client reacts to a session the server doesn't know. login() polls until either
 * callback has fired, then reads the first data item of the success response as a PLoginResult.
 */
package com.lenovo.mgc.ui.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PLoginResult;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginControllerTest {

	private MgcApplication app;
	private ReplacementServer server;
	/**
	 * JUnit makes a new test instance for each test, so each test starts with an empty Listener;
	 * within a test it is shared by every call.
	 */
	private Listener listener = new Listener();

	private static class Listener implements DefaultMgcAsyncHttpClient.ResponseListener {
		PDataResponse response;
		/**
		 * Stored as Integer so null means onFailure was never called.
		 */
		Integer failure;

		@Override
		public void onFailure(int statusCode, MgcException excp, String url) {
			failure = statusCode;
		}

		@Override
		public void onSuccess(int statusCode, PDataResponse dataResponse, String url,
				DefaultMgcAsyncHttpClient.RequestMode requestMode) {
			response = dataResponse;
		}
	}

	@Before
	public void setUp() {
		app = MgcApplication.getInstance();
		server = TestHost.server();
	}

	private PLoginResult login(String user, String password) throws Exception {
		new UserLoginController(app, listener).loginSubmit(user, password);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listener.response != null || listener.failure != null;
			}
		});
		// If only onFailure fired, response is null and this line throws.
		return (PLoginResult) listener.response.getData().get(0);
	}

	@Test
	public void seededUserLogsInAndTheSessionIsKept() throws Exception {
		PLoginResult result = login("alice", "alice123");
		assertTrue(result.isSuccess());
		assertFalse(result.isNewUser());
		assertEquals(Long.valueOf(1001), server.state().userIdForSession(result.getSessionId()));

		TLoginInfo loginInfo = new TLoginInfo();
		loginInfo.setSessionId(result.getSessionId());
		loginInfo.setUserId(result.getUser().getUserId());
		loginInfo.setStatus(1);
		// Storing the login through LoginManager makes MgcContextProxy's context report the new
		// session and user id.
		new LoginManager(app).updateLoginInfo(loginInfo);
		assertEquals(result.getSessionId(), MgcContextProxy.getLegcContext(app).getSessionId());
		assertEquals(1001, MgcContextProxy.getLegcContext(app).getLoginUserId());
	}

	@Test
	public void itcodeLoginGoesToItsOwnRoute() throws Exception {
		// A name with this backslash prefix goes to the itcode route, and the server answers with
		// the plain user name.
		PLoginResult result = login("lenovo\\alicew", "alice123");
		assertTrue(result.isSuccess());
		assertEquals("alice", result.getUser().getUserName());
		assertTrue(server.requests().contains("/legc3/login/loginWithItcode"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		PLoginResult result = login("alice", "wrong");
		assertFalse(result.isSuccess());
		// Clearing the old response is needed because the Listener is shared; otherwise the next
		// login() would return the first refusal at once.
		listener.response = null;
		assertFalse(login("lenovo\\alicew", "alice12").isSuccess());
	}

	@Test
	public void unknownSessionLogsOutAndRestartsAtTheLauncher() throws Exception {
		TLoginInfo loginInfo = new TLoginInfo();
		// The server doesn't know this session, so any request made with it is refused.
		loginInfo.setSessionId("no-such-session");
		loginInfo.setUserId(1001);
		loginInfo.setStatus(1);
		final LoginManager loginManager = new LoginManager(app);
		loginManager.updateLoginInfo(loginInfo);

		new DefaultMgcAsyncHttpClient(app, listener).get("/hunter/profile/getTaskStatus",
				new HashMap<String, String>(), false);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The client marks the stored login with status 2 when the server rejects the
				// session.
				return loginManager.getLoginInfo().getStatus() == 2;
			}
		});
		assertEquals("", loginManager.getLoginInfo().getSessionId());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals("com.lenovo.mgc.ui.login.LoadingActivity", restart.getComponent().getClassName());
		// Neither callback runs; the client handles the rejection itself, empties the session and
		// restarts at LoadingActivity.
		assertEquals(null, listener.response);
		assertEquals(null, listener.failure);
	}
}
