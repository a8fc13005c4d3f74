/*
 * Drives MainMenuActivity under Robolectric against a ReplacementServer to check the home feed. It
 * covers the counts and announcement the server computes, pinning and unpinning a group, the
 * cached list shown before a refresh and kept after a failed one, and where the side menu leads.
 * Each test first calls start, which clears the login and feed-cache tables and logs the user in;
 * open then builds the activity, and home reaches the feed fragment as page 0 of the content
 * fragment's adapter. Loading is asynchronous, so checks go through waitForNames,
 * waitForCachedRows and idleUntilServed, which idle the main looper until the list, the database
 * or the request log match.
 */
package com.lenovo.mgc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.db.table.TMainFactoryCache;
import com.lenovo.mgc.ui.drafts.DraftsActivity;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.ui.personal.MyFriendsActivity;
import com.lenovo.mgc.ui.personal.MyTopicsActivity;
import com.lenovo.mgc.ui.personal.PersonalDetailActivity;
import com.lenovo.mgc.ui.setting.SettingActivity;
import com.lenovo.mgc.widget.MgcPullToRefreshListView;
import com.lenovo.mgc.utils.ConstantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void theFeedListsTheUsersGroupsWithTheCountsTheServerComputed() throws Exception {
		// The server state and the feed cache below are keyed by user id 1001, the id this login
		// gives the user.
		ReplacementServer server = start("alice");
		MainMenuActivity main = open();
		final MainFactoryFragmentNew home = home(main);
		// waitForNames compares the exact order, so this also checks that Notes is listed above
		// Phone A1 before anything is pinned.
		waitForNames(home, "Notes", "Phone A1");

		// Phone A1: Bob's topic and his announcement are unread; Notes holds only Alice's own topic
		assertEquals(Arrays.asList(0L, 1L), msgNums(home));
		PHomeMessage phone = entry(home, "Phone A1");
		assertEquals(1L, phone.getAnnouncementNum());
		assertEquals("A1 update 2.0 is out", rowText(home, "Phone A1", R.id.announcement_title));
		// Searching from the root view covers the whole window's hierarchy, so the layout is found
		// wherever the activity places it.
		assertEquals(View.VISIBLE, home.getView().getRootView().findViewById(R.id.unread_announcement_layout).getVisibility());
		// the recruits and activities alice has not seen in their lists: the discover tab's dots
		final View discover = ((MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainMenuActivity.TAG_CONTENT))
				.getAdapter().getItem(1).getView();
		// Page 1 of the content fragment's adapter is the discover tab; its dots are set
		// asynchronously, so the test idles until both are visible instead of asserting once.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return discover.findViewById(R.id.new_recruit_dot).getVisibility() == View.VISIBLE
						&& discover.findViewById(R.id.new_activity_dot).getVisibility() == View.VISIBLE;
			}
		});

		// what the group screen's request records: the group is read, on a device with nothing cached
		server.state().markGroupRead(1001, 7);
		// Both reads are recorded on the server before the feed is loaded again, so the second
		// load must reflect them.
		server.state().markAnnouncementsRead(1001);
		// The cache table must be emptied here: with cached rows the new screen would show those
		// first, and the counts checked below have to come from the server.
		DBService.getInstance(MgcApplication.getInstance()).clearTable(TMainFactoryCache.class);
		MgcApplication.getInstance().cleanAll();
		// A fresh activity, not a pull, reloads the feed, so these values come from the first load
		// against the changed server state.
		MainFactoryFragmentNew again = home(open());
		waitForNames(again, "Notes", "Phone A1");
		assertEquals(Arrays.asList(0L, 0L), msgNums(again));
		// With the announcements read, the banner is removed from layout (GONE) rather than left
		// empty.
		assertEquals(View.GONE, again.getView().getRootView().findViewById(R.id.unread_announcement_layout).getVisibility());
	}

	@Test
	public void pinningAGroupMovesItFirstAndSurvivesARefresh() throws Exception {
		ReplacementServer server = start("alice");
		final MainFactoryFragmentNew home = home(open());
		waitForNames(home, "Notes", "Phone A1");

		// choose toggles the pin through the long-press dialog; on an unpinned row it pins, and
		// the list reorders at once.
		choose(home, "Phone A1");
		waitForNames(home, "Phone A1", "Notes");
		// after is 0, so any request so far counts; waiting on the log means the server state read
		// next is the one the pin changed.
		idleUntilServed(server, 0, "/hunter/index/setToTop");
		// The pinned keys come back as strings, so group 7 appears as "7".
		assertEquals(Arrays.asList("7"), server.state().pinnedKeys(1001));

		// Recording the log size first makes idleUntilServed ignore the getMessageListV5 call of
		// the initial load, so only the pull's own request ends the wait.
		final int served = server.requests().size();
		pullAndWait(home);
		idleUntilServed(server, served, "/hunter/index/getMessageListV5");
		assertEquals(Arrays.asList("Phone A1", "Notes"), names(home));
		// After the refresh the entry still carries the pinned flag, not only the position.
		assertTrue(entry(home, "Phone A1").isSetToTop());
		// One cached row for key 7 with setToTop 1: the refresh stored the pinned state locally.
		waitForCachedRows(1, "7", 1);

		// unpinning puts it back in its place by time, on the server and in the local cache
		choose(home, "Phone A1");
		waitForNames(home, "Notes", "Phone A1");
		idleUntilServed(server, 0, "/hunter/index/cancelSetToTop");
		assertEquals(0, server.state().pinnedKeys(1001).size());
		// Counting with setToTop 1 leaves room for an unpinned row of key 7; a count of 0 only
		// proves that no pinned row is left.
		waitForCachedRows(1, "7", 0);
	}

	@Test
	public void theCacheShowsFirstAndAFailedRefreshKeepsIt() throws Exception {
		start("alice");
		// The cache is filled directly under user "1001" before any activity exists, so the first
		// screen can show only these rows.
		MainFactoryManager cache = MainFactoryManager.getInstance(MgcApplication.getInstance());
		cache.saveOrUpdate("1001", cached(7, "Phone A1", 0));
		cache.saveOrUpdate("1001", cached(99, "Old group", 4));
		// Stopping the running server makes every request fail, so the pull below ends in the
		// not-connected toast.
		ReplacementServer.running().stop();

		final MainFactoryFragmentNew home = home(open());
		// No waiting here: the cached rows are expected as soon as setup returns.
		assertEquals(Arrays.asList("Old group", "Phone A1"), names(home));
		pullAndWait(home);
		assertEquals(MgcApplication.getInstance().getString(R.string.network_not_connected),
				ShadowToast.getTextOfLatestToast());
		// The failed refresh left the list as it was; the cached rows were not dropped.
		assertEquals(Arrays.asList("Old group", "Phone A1"), names(home));

		// the server is back: the refresh replaces the cached list, drops the group the server no
		// longer lists, counts both topics as new since the cached clientMaxId 0, and says there is
		// no more
		TestHost.logIn("alice");
		pullAndWait(home);
		waitForNames(home, "Notes", "Phone A1");
		// In the first test the same group shows 1 unread when nothing was cached, so the 2 here
		// comes from the cached clientMaxId.
		assertEquals(2L, entry(home, "Phone A1").getMsgNum());
		assertFalse(loadMoreStatus(home));
		// -1 counts rows whatever their pin flag, so 0 means group 99 is gone from the cache
		// entirely and 1 means key 9 is stored exactly once.
		waitForCachedRows(-1, "99", 0);
		waitForCachedRows(-1, "9", 1);
	}

	@Test
	public void theMenuOpensTheScreensItNames() throws Exception {
		ReplacementServer server = start("alice");
		MainMenuActivity main = open();
		// The menu fragment is found by the activity's TAG_MENU; its view holds the entries
		// clicked below.
		Fragment menu = main.getSupportFragmentManager().findFragmentByTag(MainMenuActivity.TAG_MENU);
		int[] entries = { R.id.avatar, R.id.my_topics_layout, R.id.my_followings_layout, R.id.my_drafts_layout,
				R.id.settings_layout };
		// screens[i] is the activity expected for entries[i], so the two arrays must stay in the
		// same order.
		Class<?>[] screens = { PersonalDetailActivity.class, MyTopicsActivity.class, MyFriendsActivity.class,
				DraftsActivity.class, SettingActivity.class };
		// Drains whatever setup started, so each getNextStartedActivity in the loop returns the
		// intent of the click just made.
		shadowOf(main).getNextStartedActivity();
		Intent drafts = null;
		for (int i = 0; i < entries.length; i++) {
			menu.getView().findViewById(entries[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The drafts intent is kept because receiveResult needs the intent that started the
			// screen whose result it delivers.
			if (screens[i] == DraftsActivity.class) {
				drafts = started;
			}
		}
		// the drafts screen reports the new-user tasks done: the menu fetches the task status and keeps it
		server.state().userByName("alice").taskStatus = 15;
		// The server's task status is changed before the result arrives, so the fetch this result
		// triggers returns the new value, which is then awaited in the stored login info.
		shadowOf(main).receiveResult(drafts, 801, new Intent().putExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, true));
		// A new LoginManager is made on every poll, so the condition reads the stored login info
		// each time.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new LoginManager(MgcApplication.getInstance()).getLoginInfo().getTaskStatus() == 15;
			}
		});
		// a tap on a group of the feed opens the group
		final MainFactoryFragmentNew home = home(main);
		waitForNames(home, "Notes", "Phone A1");
		// row returns the row's mgc_root child, the view whose click opens the group.
		row(home, "Notes").performClick();
		assertEquals(GroupTopicNewActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The server at the app's setting, with the user logged in and no feed cached. */
	private static ReplacementServer start(String userName) throws Exception {
		ReplacementServer server = TestHost.server();
		DBService db = DBService.getInstance(MgcApplication.getInstance());
		// Both tables are cleared before logging in, so no login or feed left by an earlier test
		// reaches this one.
		db.clearTable(TLoginInfo.class);
		db.clearTable(TMainFactoryCache.class);
		TestHost.logIn(server, userName);
		return server;
	}

	private static MainMenuActivity open() {
		// setup runs the activity through create, start, resume and visible, so its fragments
		// exist when this returns.
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private static MainFactoryFragmentNew home(MainMenuActivity main) {
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MainMenuActivity.TAG_CONTENT);
		// The cast depends on the feed fragment being page 0 of the content fragment's adapter.
		return (MainFactoryFragmentNew) mainFragment.getAdapter().getItem(0);
	}

	/**
	 * Builds a minimal group entry as it goes into the cache: only type, id, name, clientMaxId and
	 * lastTime are set.
	 */
	private static PHomeMessage cached(long groupId, String name, long clientMaxId) {
		PHomeMessage message = new PHomeMessage();
		message.setType(PHomeMessage.TYPE_GROUP);
		message.setGroupId(groupId);
		message.setName(name);
		message.setClientMaxId(clientMaxId);
		// lastTime grows with the group id: group 99 gets 1600000000099 and group 7 gets
		// 1600000000007, which matches "Old group" being listed first in the cache test.
		message.setLastTime(1600000000000L + groupId);
		return message;
	}

	/** The rows the feed's list shows, by group name, top first. */
	private static List<String> names(MainFactoryFragmentNew home) {
		List<String> names = new ArrayList<String>();
		ListView list = home.getListView();
		// The list is measured and laid out at a fixed 480 by 2000 so that it creates child rows
		// without a window; only rows that fit in that height become children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a group_name view are skipped, so other kinds of row never appear in
			// the result.
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.group_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static View row(MainFactoryFragmentNew home, String name) {
		// Called only for its layout side effect, so the children searched below exist.
		names(home);
		ListView list = home.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.group_name);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.mgc_root);
			}
		}
		// An AssertionError naming the row fails the test here instead of a null pointer later.
		throw new AssertionError("no row " + name);
	}

	private static String rowText(MainFactoryFragmentNew home, String name, int id) {
		return ((TextView) row(home, name).findViewById(id)).getText().toString();
	}

	private static void waitForNames(final MainFactoryFragmentNew home, final String... names) throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The whole list is compared, so both the order and the absence of extra rows
				// count.
				return names(home).equals(Arrays.asList(names));
			}
		});
	}

	/** Pulls the feed down past its header and lets go, as a finger does; waits for the spinner to stop. */
	private static void pullAndWait(MainFactoryFragmentNew home) throws Exception {
		MgcPullToRefreshListView view = home.getPullToRefreshListView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// Events go 20 ms apart; y runs 10, 40, 50 and then 800, a drag of 790 pixels down the 800
		// pixel view, and the UP at 800 releases it.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 40, 50, 800, 800 };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
		}
		// Fails at once if the gesture did not start a refresh, rather than skipping the loop with
		// nothing to wait for.
		assertTrue(view.isRefreshing());
		// the HTTP client retries a refused connection five times, 1.5 s apart
		long end = System.currentTimeMillis() + 30000;
		while (view.isRefreshing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper runs the callbacks posted to it; the sleep gives background
			// threads time between idles.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Long-presses the group's row and takes the pin / unpin entry of the dialog it opens. */
	private static void choose(MainFactoryFragmentNew home, String name) {
		// The long press opens a popup, and its top_linelayout entry toggles the pin, so calling
		// this twice pins and then unpins.
		row(home, name).performLongClick();
		shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.top_linelayout).performClick();
	}

	private static PHomeMessage entry(MainFactoryFragmentNew home, String name) {
		// Reads the adapter's items, not the views, so every entry is seen whether or not its row
		// was laid out; each item is cast to PHomeMessage.
		for (IData item : home.getListAdapter().getItems()) {
			if (name.equals(((PHomeMessage) item).getName())) {
				return (PHomeMessage) item;
			}
		}
		throw new AssertionError("no entry " + name);
	}

	private static List<Long> msgNums(MainFactoryFragmentNew home) {
		List<Long> nums = new ArrayList<Long>();
		for (IData item : home.getListAdapter().getItems()) {
			// Counts are collected in adapter order, which the callers compare position by
			// position.
			nums.add(((PHomeMessage) item).getMsgNum());
		}
		return nums;
	}

	/** Waits until alice's local feed cache holds count rows with this key, pinned (1), not (0) or either (-1). */
	private static void waitForCachedRows(final int setToTop, final String key, final int count) throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cachedRows(setToTop, key) == count;
			}
		});
	}

	private static int cachedRows(int setToTop, String key) {
		int count = 0;
		// Only the group rows of user "1001" are read.
		for (TMainFactoryCache row : MainFactoryManager.getInstance(MgcApplication.getInstance())
				.findAllDataByUserIdAndType("1001", PHomeMessage.TYPE_GROUP)) {
			// A negative setToTop skips the pin check; otherwise the row's flag must equal it.
			if (key.equals(row.getGroupKey()) && (setToTop < 0 || row.getSetToTop() == setToTop)) {
				count++;
			}
		}
		return count;
	}

	private static void idleUntilServed(final ReplacementServer server, final int after, final String path)
			throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> requests = server.requests();
				// Math.min keeps subList valid when after exceeds the log size; only requests from
				// index after onward are searched.
				return requests.subList(Math.min(after, requests.size()), requests.size()).contains(path);
			}
		});
	}

	private static boolean loadMoreStatus(MainFactoryFragmentNew home) throws Exception {
		// The field is private to MgcPullToRefreshListFragment and read by reflection, so a rename
		// breaks this helper only at run time.
		Field field = MgcPullToRefreshListFragment.class.getDeclaredField("loadMoreStatus");
		field.setAccessible(true);
		return field.getBoolean(home);
	}
}
