/*
 * Tests of the discover tab of MainMenuActivity and the screens it opens: joining and leaving a
 * group and the effect on the home feed, joining from GroupDetailActivity when the user is already
 * a member, the change button, and browsing by category. setUp logs in user 1001 before every
 * test. The tabs are reached through MainFragment's adapter, where item 0 is the home tab and item
 * 1 is discover.
 */
package com.lenovo.mgc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.groups.GroupDetailActivity;
import com.lenovo.mgc.ui.groups.GroupsByCategoryActivity;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainDiscoverFragmentTest {

	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		TestHost.logIn(server, "alice");
	}

	@Test
	public void aGroupJoinedFromTheDiscoverListIsOnTheHomeFeedUntilItIsLeft() throws Exception {
		// The controller is kept so the main screen can be paused and resumed around the group
		// screen, as if the user had left it and come back.
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		final MainMenuActivity main = controller.get();
		((TabPageIndicator) main.findViewById(R.id.tab_Page_indicator)).getView(1).performClick();
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("content");
		final ListView discover = ((MainDiscoverFragment) mainFragment.getAdapter().getItem(1)).getListView();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls for both the discover row and the two home groups, so the later home check
				// starts from a loaded feed.
				return TestHost.rowWith(discover, R.id.group_name, "Tablet T2") != null
						&& TestHost.homeGroupNames(main).size() == 2;
			}
		});
		View row = TestHost.rowWith(discover, R.id.group_name, "Tablet T2");
		// Group 8 has one member before the join; after it the server counts 2.
		assertEquals("1人", ((TextView) row.findViewById(R.id.followers_count)).getText().toString());
		row.findViewById(R.id.root).performClick();

		// the group's own screen: join, then leave from its menu
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupTopicNewActivity.class.getName(), open.getComponent().getClassName());
		controller.pause();
		final GroupTopicNewActivity group = Robolectric.buildActivity(GroupTopicNewActivity.class, open).setup().get();
		group.findViewById(R.id.join_group_layout).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// After the join is confirmed, the group screen shows its quit button.
				return group.findViewById(R.id.group_quit).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(server.state().isMember(1001, 8));
		assertEquals(2, server.state().memberCount(8));
		controller.resume();
		// Resuming the main screen refreshes the home feed, which now holds the joined group.
		assertEquals(Arrays.asList("Notes", "Phone A1", "Tablet T2"), TestHost.homeGroupNames(main));

		controller.pause();
		group.findViewById(R.id.group_quit).performClick();
		TestHost.windowWith(R.id.confirm).findViewById(R.id.confirm).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return group.isFinishing();
			}
		});
		assertFalse(server.state().isMember(1001, 8));
		assertEquals(1, server.state().memberCount(8));
		// The group screen's result is handed to the main screen before it resumes, as Android
		// does when a started screen finishes.
		shadowOf(main).receiveResult(open, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		controller.resume();
		assertEquals(Arrays.asList("Notes", "Phone A1"), TestHost.homeGroupNames(main));
		// After leaving, the first discover item has status 1.
		assertEquals(1, ((PGroup) ((MainDiscoverFragment) mainFragment.getAdapter().getItem(1)).getItems().get(0)).getStatus());
	}

	@Test
	public void joiningAGroupOneIsAlreadyInCountsOnceAndShowsItJoined() throws Exception {
		PGroup stale = new PGroup();
		stale.setId(8);
		stale.setName("Tablet T2");
		stale.setPackageName("com.example.tablett2");
		// The object passed in still says status 1, although the server membership changes below,
		// so the screen has to act on the server's answer.
		stale.setStatus(1);
		Intent intent = new Intent(app, GroupDetailActivity.class).putExtra("group", stale);
		final GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		final TextView button = (TextView) detail.findViewById(R.id.group_apply_or_into_tv);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Tablet T2".equals(((TextView) detail.findViewById(R.id.group_name)).getText().toString());
			}
		});
		assertEquals(detail.getString(R.string.apply_add_group), button.getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.group_member_count)).getText().toString());

		// joined meanwhile on another screen
		server.state().join(1001, 8);
		detail.findViewById(R.id.group_apply_or_into).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getString(R.string.group_into).equals(button.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, detail.findViewById(R.id.group_quit).getVisibility());
		// Joining a group the user was already in leaves the count at 2 instead of 3.
		assertEquals(2, server.state().memberCount(8));
		// The app's map of home messages gets the group, keyed by its id as a string.
		assertTrue(app.getMainPhomeMessaes().containsKey("8"));
	}

	@Test
	public void twoTapsOfChangeShowOtherRecommendedGroups() throws Exception {
		// This login replaces the one from setUp, so the discover tab shows recommendations for a
		// user in no group.
		TestHost.logIn(server, "carol");
		MainFragment mainFragment = (MainFragment) Robolectric.buildActivity(MainMenuActivity.class).setup().get()
				.getSupportFragmentManager().findFragmentByTag("content");
		final MainDiscoverFragment discover = (MainDiscoverFragment) mainFragment.getAdapter().getItem(1);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return discover.getItems().size() == 3;
			}
		});
		// carol is in no group: four candidates, three rows
		List<List<String>> shown = new ArrayList<List<String>>();
		for (int tap = 0; tap < 2; tap++) {
			// The identity check ends the wait on any reload, even one that returns the same group
			// as a new object.
			final Object before = discover.getItems().get(0);
			discover.getView().findViewById(R.id.change_layout).performClick();
			TestHost.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return discover.getItems().get(0) != before;
				}
			});
			List<String> names = new ArrayList<String>();
			for (Object group : discover.getItems()) {
				names.add(((PGroup) group).getName());
			}
			shown.add(names);
		}
		// The two taps must show different lists of names.
		assertNotEquals(shown.get(0), shown.get(1));
	}

	@Test
	public void aCategoryOfTheDiscoverTabListsItsOwnGroups() throws Exception {
		final MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("content");
		final MainDiscoverFragment discover = (MainDiscoverFragment) mainFragment.getAdapter().getItem(1);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two items for user 1001 on the discover tab before the cards are read.
				return discover.getItems().size() == 2;
			}
		});
		// the cards: the newest activity and the newest open recruit
		assertEquals(Arrays.asList("晒出你的 A1", "A1 新系统体验招募"), Arrays.asList(
				((TextView) discover.getView().findViewById(R.id.title_tv)).getText().toString(),
				((TextView) discover.getView().findViewById(R.id.new_recruit_title)).getText().toString()));
		discover.getView().findViewById(R.id.groups_more_layout).performClick();
		Intent categories = shadowOf(app).getNextStartedActivity();
		assertEquals(MainGroupCategoryActivity.class.getName(), categories.getComponent().getClassName());
		MainGroupCategoryActivity categoryScreen = Robolectric.buildActivity(MainGroupCategoryActivity.class, categories)
				.setup().get();
		ListView categoryList = (ListView) categoryScreen.findViewById(R.id.list);
		// Only the Apps category is opened; its list must hold Notes and Camera but not Phone A1.
		TestHost.rowWith(categoryList, R.id.group_name, "Apps").findViewById(R.id.rootView).performClick();

		Intent groups = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupsByCategoryActivity.class.getName(), groups.getComponent().getClassName());
		final ListView groupList = (ListView) Robolectric.buildActivity(GroupsByCategoryActivity.class, groups).setup().get()
				.findViewById(android.R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(groupList, R.id.group_name, "Notes") != null;
			}
		});
		assertTrue(TestHost.rowWith(groupList, R.id.group_name, "Camera") != null);
		assertEquals(null, TestHost.rowWith(groupList, R.id.group_name, "Phone A1"));
		// The joined marker on a row opens the group's topic screen directly.
		TestHost.rowWith(groupList, R.id.group_name, "Notes").findViewById(R.id.is_joined).performClick();
		assertEquals(GroupTopicNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
