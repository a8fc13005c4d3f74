/*
 * Tests where the launcher sends the user: with no stored login, LoadingActivity opens
 * LoginActivity; with a stored login, it opens MainMenuActivity, whose home tab then lists the
 * user's groups. launch() runs the launcher's delayed work and returns the start it queued.
 */
package com.lenovo.mgc.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainFactoryFragmentNew;
import com.lenovo.mgc.ui.main.MainFragment;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private Intent launch() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// Five seconds on the main looper lets delayed work run. If no start was queued, the
		// returned intent is null and the caller's getComponent throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
	}

	@Test
	public void withoutAStoredLoginTheLoginScreenOpens() throws Exception {
		TestHost.server();
		// Emptying the table after TestHost.server() leaves the launcher without a login to route
		// on.
		DBService.getInstance(MgcApplication.getInstance()).clearTable(TLoginInfo.class);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aLoggedInUserSeesHisGroupsOnTheHomeTab() throws Exception {
		ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "alice");

		Intent next = launch();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		final MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The home list fills in asynchronously, so the test polls until two group rows
				// are there.
				return groupNames(main).size() >= 2;
			}
		});
		assertEquals(Arrays.asList("Notes", "Phone A1"), groupNames(main));
	}

	/** The groups the home tab lists, by name, sorted. */
	private static List<String> groupNames(MainMenuActivity main) {
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("content");
		MainFactoryFragmentNew home = (MainFactoryFragmentNew) mainFragment.getAdapter().getItem(0);
		List<String> names = new ArrayList<String>();
		// Before the first load the adapter is null; an empty list is returned so the poll keeps
		// waiting instead of failing.
		if (home.getListAdapter() != null) {
			for (IData item : home.getListAdapter().getItems()) {
				// Only group messages count; other home items are ignored.
				if (item instanceof PHomeMessage && ((PHomeMessage) item).getType() == PHomeMessage.TYPE_GROUP) {
					names.add(((PHomeMessage) item).getName());
				}
			}
		}
		// Sorting makes the comparison independent of the feed's order.
		Collections.sort(names);
		return names;
	}
}
