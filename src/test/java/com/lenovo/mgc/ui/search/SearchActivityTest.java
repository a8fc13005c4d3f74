/*
 * Robolectric tests for keyword search: the combined results page, the more-users and more-groups
 * pages, and the group search. The group search filters the user's joined groups locally and asks
 * the server only for other keywords. setUp logs alice in and empties the saved group-search
 * history, so no test sees history rows left by another. The search helper types a keyword,
 * presses search and idles until a new request is recorded and the loading view is gone. Tests
 * then read the fragment's items and the grid rows, whose cells shorten names to three letters and
 * "...".
 */
package com.lenovo.mgc.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroups;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUsers;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.SearchGroupHistoryManager;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.GroupDetailActivity;
import com.lenovo.mgc.ui.groups.SearchGroupsActivity;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.lenovo.mgc.ui.personal.PersonalDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		TestHost.logIn(server, "alice");
		SearchGroupHistoryManager.getInstance(app).clearAllData();
	}

	/** Types kw into the search bar and presses its search button; idles until the list shows an answer. */
	private SearchFragment search(SearchActivity activity, String kw) throws Exception {
		final SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
		// The request count taken before the click is needed because the loading view may already
		// be gone before the request starts.
		final int served = server.requests().size();
		((EditText) activity.findViewById(R.id.input_search)).setText(kw);
		activity.findViewById(R.id.iv_search_button).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests().size() > served
						&& fragment.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		return fragment;
	}

	/** The user and group rows the list shows, top down. */
	private static List<View> gridRows(ListView list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows holding search_user_grid count, so topic rows are skipped; only rows laid
			// out at that moment are seen.
			if (list.getChildAt(i).findViewById(R.id.search_user_grid) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** The texts of the cells of a user or group row. */
	private static List<String> cells(View row) {
		LinearLayout grid = (LinearLayout) row.findViewById(R.id.search_user_grid);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	@Test
	public void aKeywordShowsTheMatchingUsersGroupsAndTopicsAndTheyOpen() throws Exception {
		// The search screen is reached through the main menu's search icon, so its intent comes
		// from that click.
		Robolectric.buildActivity(MainMenuActivity.class).setup().get().findViewById(R.id.iv_search).performClick();
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		SearchFragment fragment = search(activity, "a");
		List<IData> items = fragment.getItems();
		// Five items: a PUsers block, a PGroups block, then three topics with the highest id
		// first.
		assertEquals(5, items.size());
		assertTrue(items.get(0) instanceof PUsers);
		assertTrue(items.get(1) instanceof PGroups);
		assertEquals(Arrays.asList(103L, 102L, 101L), Arrays.asList(((PTopic) items.get(2)).getId(),
				((PTopic) items.get(3)).getId(), ((PTopic) items.get(4)).getId()));
		ListView list = fragment.getListView();
		List<View> rows = gridRows(list);
		// Names are shortened to three letters plus "...", so Carol becomes Car...; Carol is
		// listed before Alice.
		assertEquals(Arrays.asList("Car...", "Ali..."), cells(rows.get(0)));
		// Two matching users do not bring up the more-users link.
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.search_more_users).getVisibility());
		assertEquals(Arrays.asList("Cam...", "Tab...", "Pho..."), cells(rows.get(1)));
		assertTrue(TestHost.rowWith(list, R.id.content, "Battery life") != null);

		// one of each: cards, which open the user and the group
		fragment = search(activity, "ca");
		assertEquals(2, fragment.getItems().size());
		View user = TestHost.rowWith(fragment.getListView(), R.id.nickname, "Carol");
		user.findViewById(R.id.rl_search_card_user).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1003, open.getLongExtra("userId", 0));
		View group = TestHost.rowWith(fragment.getListView(), R.id.nickname, "Camera");
		// A group card's age field shows the member count followed by the person unit.
		assertEquals("1" + app.getString(R.string.person), ((TextView) group.findViewById(R.id.age)).getText().toString());
		group.findViewById(R.id.rl_search_card_user).performClick();
		open = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupTopicNewActivity.class.getName(), open.getComponent().getClassName());
		// The group is decoded from the "group" extra, the same JSON form GroupTopicNewActivity's
		// launch intent carries.
		assertEquals(10, ((PGroup) DataHelper.fromData(open.getStringExtra("group"))).getId());
	}

	@Test
	public void aTopicWithoutCommentsIsCommentedInTheEditor() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SearchFragment fragment = search(activity, "welcome");
		TestHost.rowWith(fragment.getListView(), R.id.content, "Welcome").findViewById(R.id.comment).performClick();
		Intent editor = shadowOf(app).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		// The editor intent carries the comment protocol path, the topic id as text and the
		// topic's group as JSON.
		assertEquals("/legc3/comment/submitComment", editor.getStringExtra("protocol"));
		assertEquals("102", editor.getStringExtra("refId"));
		assertEquals(7, ((PGroup) DataHelper.fromData(editor.getStringExtra("group"))).getId());
	}

	@Test
	public void moreThanFiveUsersOpenTheFullListWithTheCertifiedOnesAsProfiles() throws Exception {
		for (String name : new String[] {"dana", "frank", "grace", "hank"}) {
			// Names are capitalised, so dana becomes Dana; all four contain "a", and only grace is
			// set to the official level.
			User created = server.state().createUser(name, name.substring(0, 1).toUpperCase() + name.substring(1));
			if (name.equals("grace")) {
				created.level = "official";
			}
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SearchFragment fragment = search(activity, "a");
		View row = gridRows(fragment.getListView()).get(0);
		// The grid stops at five cells, and the more-users link opens the rest.
		assertEquals(5, cells(row).size());
		row.findViewById(R.id.search_more_users).performClick();

		Intent more = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchUserActivity.class.getName(), more.getComponent().getClassName());
		final SearchUserActivity users = Robolectric.buildActivity(SearchUserActivity.class, more).setup().get();
		final SearchUserFragment list = (SearchUserFragment) users.getMgcContent();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getItems().size() > 0;
			}
		});
		List<String> classes = new ArrayList<String>();
		for (IData item : list.getItems()) {
			classes.add(item.getClass().getSimpleName());
		}
		// Six users match "a": Alice, Carol and the four new ones. Exactly one comes back as a
		// PUserHomeProfile, and the other five come back as PUser.
		assertEquals(6, classes.size());
		assertEquals(1, Collections.frequency(classes, PUserHomeProfile.class.getSimpleName()));
		assertEquals(5, Collections.frequency(classes, PUser.class.getSimpleName()));

		// the more-groups page as the list opens it
		more = new Intent(app, SearchGroupActivity.class).putExtra("kw", "a");
		final SearchGroupFragment groups = (SearchGroupFragment) Robolectric.buildActivity(SearchGroupActivity.class, more)
				.setup().get().getMgcContent();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return groups.getItems().size() > 0;
			}
		});
		assertEquals(3, groups.getItems().size());
		assertEquals("Camera", ((PGroup) groups.getItems().get(0)).getName());
	}

	@Test
	public void aSearchThatFailsEndsItsLoadingAndSaysSo() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
		// With the server stopped, the request fails.
		server.stop();
		((EditText) activity.findViewById(R.id.input_search)).setText("a");
		activity.findViewById(R.id.iv_search_button).performClick();
		failed(fragment);
		// and the more-users and more-groups pages the same
		Intent more = new Intent(app, SearchUserActivity.class).putExtra("kw", "a");
		// These pages load on creation, so building them while the server is down is enough to
		// make them fail.
		failed(Robolectric.buildActivity(SearchUserActivity.class, more).setup().get().getMgcContent());
		more = new Intent(app, SearchGroupActivity.class).putExtra("kw", "a");
		failed(Robolectric.buildActivity(SearchGroupActivity.class, more).setup().get().getMgcContent());
	}

	private static void failed(final Fragment list) throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The failure state each page must reach is the loading view gone and prompt_msg
				// visible.
				return list.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.prompt_msg).getVisibility());
	}

	@Test
	public void noMatchShowsAnEmptyListAndABlankKeywordIsNotSent() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
		((EditText) activity.findViewById(R.id.input_search)).setText("   ");
		// A keyword of spaces is refused with a toast, and no /legc3/search path is recorded.
		activity.findViewById(R.id.iv_search_button).performClick();
		assertEquals(app.getString(R.string.input_search_keyword), ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().contains("/legc3/search"));

		// A keyword with matches comes first, so the empty answer must replace the earlier items
		// rather than add to them.
		search(activity, "a");
		search(activity, "zzz");
		assertEquals(0, fragment.getItems().size());
		// With zero items the list itself stays visible.
		assertEquals(View.VISIBLE, fragment.getPullToRefreshListView().getVisibility());

		// with no keyword a tap on the empty page leaves the search
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// A fresh screen has no keyword, and a tap on its content view finishes it.
		activity.getSupportFragmentManager().findFragmentByTag("content").getView().performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theGroupSearchMatchesJoinedGroupsLocallyAsksTheServerElseAndKeepsAHistory() throws Exception {
		// the user's own groups are those the home lists
		final MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The home must list two group names; these are the groups the local filter matches
		// against.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.homeGroupNames(main).size() == 2;
			}
		});
		main.findViewById(R.id.search_layout).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchGroupsActivity.class.getName(), intent.getComponent().getClassName());
		final SearchGroupsActivity activity = Robolectric.buildActivity(SearchGroupsActivity.class, intent).setup().get();
		final ListView results = (ListView) activity.findViewById(R.id.result_list);
		EditText query = (EditText) activity.findViewById(R.id.input_search);
		query.setText("notes");
		// "notes" matches the joined group Notes without regard to case, and the row is there at
		// once with no /legc3/search/group request recorded.
		assertTrue(TestHost.rowWith(results, R.id.group_name, "Notes") != null);
		assertFalse(server.requests().contains("/legc3/search/group"));

		// "cam" matches no joined group, so the answer comes from the server and is shown under
		// the not-joined section.
		query.setText("cam");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(results, R.id.group_name, "Camera") != null;
			}
		});
		assertEquals(View.VISIBLE, activity.findViewById(R.id.groups_not_joined).getVisibility());
		results.performItemClick(TestHost.rowWith(results, R.id.group_name, "Camera"), 0, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
		// Picking a result starts the group detail and finishes the search.
		assertTrue(activity.isFinishing());

		// next time: the history, and the empty result of a keyword nothing matches
		final SearchGroupsActivity again = Robolectric.buildActivity(SearchGroupsActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.history_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertTrue(TestHost.rowWith(history, R.id.group_name, "Camera") != null);
		((EditText) again.findViewById(R.id.input_search)).setText("zzz");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.empty_result).getVisibility() == View.VISIBLE;
			}
		});
		// By the time the empty result shows, the loading view must be gone.
		assertEquals(View.GONE, again.findViewById(R.id.loading).getVisibility());
	}
}
