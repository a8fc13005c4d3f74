package com.lenovo.mgc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/**
 * What the tests share: the replacement server at the app's setting (127.0.0.1:serverPort,
 * serverPath), and waiting for the answers the HTTP client posts to the main looper.
 */
public class TestHost {

	public static ReplacementServer server() {
		MgcApplication app = MgcApplication.getInstance();
		ReplacementServer server = ReplacementServer.start(
				app.getResources().getInteger(R.integer.serverPort), app.getString(R.string.serverPath));
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
