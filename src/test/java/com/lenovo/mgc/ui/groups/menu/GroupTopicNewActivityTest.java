/*
 * Robolectric tests for the group topic screen. Each test logs alice in and seeds the server's
 * state, then builds GroupTopicNewActivity from an intent that carries a joined group as JSON. It
 * idles until the list fragment's items reach an expected size and checks order, paging, menu
 * navigation and deletion against the server. Static helpers let the tests read as user steps:
 * they reduce items to ids, scroll a list until a row view appears, and build whichever activity
 * the last click started.
 */
package com.lenovo.mgc.ui.groups.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PLikeTopic;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.groups.GroupLikeTopicActivity;
import com.lenovo.mgc.ui.groups.GroupLikeTopicFragment;
import com.lenovo.mgc.ui.groups.GroupMemberActivity;
import com.lenovo.mgc.ui.groups.GroupMemberFragment;
import com.lenovo.mgc.ui.groups.GroupRankActivity;
import com.lenovo.mgc.ui.login.GuideActivityOne;
import com.lenovo.mgc.ui.versionpublish.GroupHisVersionActivity;
import com.lenovo.mgc.ui.versionpublish.GroupHisVersionFragment;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.ServerState;
import stubserver.Topic;

@RunWith(RobolectricTestRunner.class)
public class GroupTopicNewActivityTest {

	/** The intent UIHelper.startGroupActivity makes for a joined group (status 2). */
	public static Intent groupIntent(ServerState state, long groupId) {
		// The name and package name are copied from the server's record for groupId, so the screen
		// shows what the server also serves.
		PGroup group = new PGroup();
		group.setId(groupId);
		group.setName(state.group(groupId).name);
		group.setPackageName(state.group(groupId).packageName);
		group.setStatus(2);
		Intent intent = new Intent(MgcApplication.getInstance(), GroupTopicNewActivity.class);
		// The group travels as JSON text under the "group" key; the search tests read that same
		// extra back with DataHelper.fromData.
		intent.putExtra("group", DataHelper.toJson(group));
		intent.putExtra("openSlidingMenu", false);
		return intent;
	}

	public static GroupTopicNewFragment content(GroupTopicNewActivity activity) {
		// findFragmentByTag returns null when no fragment has that tag, so this returns null
		// before the activity has added its content fragment.
		return (GroupTopicNewFragment) activity.getSupportFragmentManager().findFragmentByTag(GroupTopicNewActivity.TAG_CONTENT);
	}

	/** The topic ids the list shows, in order, with 0 for the liked-topics block. */
	static List<Long> rows(GroupTopicNewFragment fragment) {
		List<Long> ids = new ArrayList<Long>();
		for (IData item : fragment.getItems()) {
			// Topics map to their id, a liked-topics block to 0 and any other item to -1, so an
			// unexpected item changes the list rather than vanishing. For example, items [topic 5,
			// like block, topic 3] give [5, 0, 3].
			ids.add(item instanceof PTopic ? ((PTopic) item).getId() : item instanceof PLikeTopic ? 0L : -1L);
		}
		return ids;
	}

	/** Scrolls the list down until a row shows the view, as the user would; null when none does. */
	public static View findRowView(View list, int viewId, String text) {
		// A ListView only has children for the rows it has laid out, so each pass searches those
		// and then scrolls half a height; after 20 passes without a match the result is null.
		for (int i = 0; i < 20; i++) {
			for (int c = 0; c < ((ViewGroup) list).getChildCount(); c++) {
				View found = find(((ViewGroup) list).getChildAt(c), viewId, text);
				if (found != null) {
					return found;
				}
			}
			// A plain ViewGroup does not scroll, so one pass over its children is all it gets.
			if (!(list instanceof ListView)) {
				return null;
			}
			((ListView) list).scrollListBy(list.getHeight() / 2);
		}
		return null;
	}

	private static View find(View view, int viewId, String text) {
		// The match needs the id, isShown (the view and every ancestor visible) and, when text is
		// non-null, an exact TextView text. A null text accepts any view with the id. The search
		// is depth first, so a parent is tested before its children.
		if (view.getId() == viewId && view.isShown()
				&& (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), viewId, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the screen the last click started, and runs it until its first answer came back. */
	public static Activity openNext(Class<? extends Activity> expected) throws Exception {
		// getNextStartedActivity removes and returns the oldest intent not yet read, so an intent
		// left over from an earlier step fails the class check. When nothing was started it
		// returns null and getComponent throws.
		Intent next = shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so the activity has issued
		// its start-up requests when this returns.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The texts of the views with this id in a list's rows, in order. */
	static List<String> texts(final ListView list, final int viewId, final int count) throws Exception {
		final List<String> texts = new ArrayList<String>();
		// The callable can run many times, so it clears the list first and counts only the rows
		// laid out at that moment; rows without a TextView of viewId are skipped.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				texts.clear();
				for (int c = 0; c < list.getChildCount(); c++) {
					View v = list.getChildAt(c).findViewById(viewId);
					if (v instanceof TextView) {
						texts.add(((TextView) v).getText().toString());
					}
				}
				return texts.size() >= count;
			}
		});
		return texts;
	}

	@Test
	public void aGroupOpensWithItsTopicsInTheServersScoreOrderAndPagesOn() throws Exception {
		ReplacementServer server = TestHost.server();
		ServerState state = server.state();
		TestHost.logIn(server, "alice");
		List<Long> added = new ArrayList<Long>();
		// User 1002 writes twelve topics in group 7, each one second later than the last, so the
		// last one added is the newest. The ids are kept in creation order.
		for (int i = 1; i <= 12; i++) {
			added.add(state.addTopic(7, 1002, "话题 " + i, 1700100000000L + i * 1000).id);
		}
		// Three likes on the fifth topic added give it the most likes of any topic here.
		for (long userId : new long[] {1001, 1002, 1003}) {
			state.setLike(1, added.get(4), userId, true);
		}
		// Setting IS_FIRST_SHOW to true before the screen is built is what makes it start the
		// guide, which the end of the test reads back.
		MgcApplication.getInstance().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE)
				.edit().putBoolean(ConstantUtils.IS_FIRST_SHOW, true).commit();

		final GroupTopicNewFragment fragment = content(Robolectric.buildActivity(GroupTopicNewActivity.class,
				groupIntent(state, 7)).setup().get());
		// The first page alone must reach 11 items before the test scrolls.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getItems().size() >= 11;
			}
		});
		// scrolled to the end, the list asks for the next page
		for (int i = 0; i < 10; i++) {
			// Each scroll moves one list height, and the list grows as pages arrive, so the scroll
			// is repeated ten times.
			fragment.getListView().scrollListBy(fragment.getListView().getHeight());
		}
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getItems().size() >= 15;
			}
		});

		// by score: the liked one (3 likes), then 101 (2 comments), then the rest newest first
		List<Long> expected = new ArrayList<Long>(Arrays.asList(added.get(4), 101L, 0L));
		for (int i = 11; i >= 0; i--) {
			if (i != 4) {
				expected.add(added.get(i));
			}
		}
		expected.add(102L);
		assertEquals(expected, rows(fragment));
		// The liked block at index 2 leads with the same most-liked topic.
		assertEquals(added.get(4).longValue(), ((PLikeTopic) fragment.getItems().get(2)).getpTopics().get(0).getId());
		// reading the group marked it read up to its newest topic, for the home feed's counts
		assertTrue(state.groupReadMark(1001, 7) >= added.get(11));

		// the coach mark opened once and cleared its flag
		Intent guide = shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
		// Other intents the screen started are skipped until the guide's intent is found; null
		// means the guide was never started.
		while (guide != null && !GuideActivityOne.class.getName().equals(guide.getComponent().getClassName())) {
			guide = shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
		}
		assertTrue(guide != null);
		// Building the guide is what clears the flag. The read defaults to true, so a missing key
		// fails too.
		Robolectric.buildActivity(GuideActivityOne.class, guide).setup();
		assertFalse(MgcApplication.getInstance().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE)
				.getBoolean(ConstantUtils.IS_FIRST_SHOW, true));
	}

	@Test
	public void theMenuAndHeaderOpenTheGroupsMembersAdminsRankLikedTopicsAndVersions() throws Exception {
		ReplacementServer server = TestHost.server();
		ServerState state = server.state();
		TestHost.logIn(server, "alice");
		Topic third = state.addTopic(7, 1002, "第三个", 1700100000000L);
		Topic fourth = state.addTopic(7, 1001, "第四个", 1700200000000L);
		state.setLike(1, 101, 1003, true);
		state.setLike(1, 101, 1002, true);
		state.setLike(1, 102, 1003, true);
		state.setLike(1, third.id, 1003, true);
		state.setLike(1, fourth.id, 1003, true);

		// The menu fragment is found by TAG_MENU. Its member text beginning with "2" shows that
		// the group's details have arrived.
		final GroupTopicNewActivity group = Robolectric.buildActivity(GroupTopicNewActivity.class, groupIntent(state, 7)).setup().get();
		final View menu = group.getSupportFragmentManager().findFragmentByTag(GroupTopicNewActivity.TAG_MENU).getView();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) menu.findViewById(R.id.memberInfo)).getText().toString().startsWith("2");
			}
		});

		// Both the admin and member entries open GroupMemberActivity. Each openNext consumes one
		// started intent, so each click must be followed by its own open.
		menu.findViewById(R.id.adminLayout).performClick();
		Activity admins = openNext(GroupMemberActivity.class);
		assertEquals(Arrays.asList("Bob"), texts(((GroupMemberFragment) ((GroupMemberActivity) admins).getMgcContent()).getListView(), R.id.user_name, 1));
		menu.findViewById(R.id.memberLayout).performClick();
		Activity members = openNext(GroupMemberActivity.class);
		assertEquals(Arrays.asList("Bob", "Alice"), texts(((GroupMemberFragment) ((GroupMemberActivity) members).getMgcContent()).getListView(), R.id.user_name, 2));

		menu.findViewById(R.id.version_history).performClick();
		GroupHisVersionActivity versions = (GroupHisVersionActivity) openNext(GroupHisVersionActivity.class);
		final GroupHisVersionFragment versionList = (GroupHisVersionFragment) versions.getMgcContent();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return versionList.getItems().size() == 2;
			}
		});
		// The newest version comes first.
		assertEquals("1.1", ((DownloadInfo) versionList.getItems().get(0)).getVersionName());
		assertEquals("1.0", ((DownloadInfo) versionList.getItems().get(1)).getVersionName());

		// 10 a topic, 5 a like on it, 2 a comment: alice 20 + 15 + 2, bob 15 + 15 + 2
		final GroupTopicNewFragment topics = content(group);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Five items are the four topics plus the liked-topics block.
				return topics.getItems().size() == 5;
			}
		});
		assertEquals("A1 update 2.0 is out", ((TextView) topics.getView().findViewById(R.id.announcement_title)).getText().toString());
		// The rank entry is a row inside the list, reached by scrolling, not a menu item.
		findRowView(topics.getListView(), R.id.rank_layout, null).performClick();
		GroupRankActivity rank = (GroupRankActivity) openNext(GroupRankActivity.class);
		ListView board = (ListView) rank.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Alice", "Bob"), texts(board, R.id.user_name, 2));
		// The first score must be the formatted rank string for 37, alice's total from the sum
		// above.
		assertEquals(rank.getString(R.string.influnce_rank_score, 37L), texts(board, R.id.influenceScore, 2).get(0));

		findRowView(topics.getListView(), R.id.seeAllLayout, null).performClick();
		GroupLikeTopicActivity liked = (GroupLikeTopicActivity) openNext(GroupLikeTopicActivity.class);
		final GroupLikeTopicFragment likedList = (GroupLikeTopicFragment) liked.getMgcContent();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return likedList.getItems().size() == 4;
			}
		});
		List<Long> ids = new ArrayList<Long>();
		for (IData item : likedList.getItems()) {
			ids.add(((PTopic) item).getId());
		}
		// 101 has two likes and leads the liked list.
		assertEquals(Arrays.asList(101L, fourth.id, third.id, 102L), ids);
	}

	@Test
	public void deletingOnesOwnTopicRemovesItFromTheListAndTheServer() throws Exception {
		ReplacementServer server = TestHost.server();
		ServerState state = server.state();
		TestHost.logIn(server, "alice");
		final Topic mine = state.addTopic(7, 1001, "我要删除的", 1700100000000L);
		final Topic also = state.addTopic(7, 1001, "这个也删", 1700200000000L);

		final GroupTopicNewFragment topics = content(Robolectric.buildActivity(GroupTopicNewActivity.class, groupIntent(state, 7)).setup().get());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(topics).contains(mine.id);
			}
		});
		// both deleted before either reply is in
		for (String title : new String[] {"这个也删", "我要删除的"}) {
			// A row is found by its content text. The long click goes to the root view next to
			// that text, and the delete item is taken from the latest popup. The loop sends both
			// deletes without idling in between.
			View content = findRowView(topics.getListView(), R.id.content, title);
			((View) content.getParent()).findViewById(R.id.root).performLongClick();
			shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.del_layout).performClick();
		}
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both topics gone from the server and the list down to two rows,
				// whichever of these happens first.
				return state.topic(mine.id) == null && state.topic(also.id) == null && rows(topics).size() == 2;
			}
		});
		assertEquals(Arrays.asList(101L, 102L), rows(topics));
	}
}
