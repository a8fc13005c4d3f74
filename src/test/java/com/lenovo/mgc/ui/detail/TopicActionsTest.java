/*
 * Drives the topic screens end to end against the stub server: each test logs a user in, opens a
 * group's topic list or a topic's detail screen the way the app does, taps the real views, and
 * then checks both the screen and the recorded server state. openTopicFromGroup walks from group
 * 7's list to a DetailActivity built from the intent the list started. answered waits for a
 * request path to reach the server, then drains the main looper. Every wait goes through
 * TestHost.idleUntil, so each assertion runs only after the loads and posts it depends on have
 * landed.
 */
package com.lenovo.mgc.ui.detail;

import static com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivityTest.content;
import static com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivityTest.findRowView;
import static com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivityTest.groupIntent;
import static com.lenovo.mgc.TestHost.logIn;
import static com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivityTest.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.groups.GroupLikeTopicActivity;
import com.lenovo.mgc.ui.groups.GroupLikeTopicFragment;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.ServerState;

@RunWith(RobolectricTestRunner.class)
public class TopicActionsTest {

	/** Opens group 7 and taps the row of the topic with this title: its detail screen. */
	private static DetailActivity openTopicFromGroup(ServerState state, String title) throws Exception {
		// The intent is built from the shared ServerState, so the list loads from the same state
		// the tests inspect afterwards.
		GroupTopicNewActivity group = Robolectric.buildActivity(GroupTopicNewActivity.class, groupIntent(state, 7)).setup().get();
		final GroupTopicNewFragment topics = content(group);
		// With at least two items loaded, the lookup by title below runs on a filled list rather
		// than an empty one.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return topics.getItems().size() >= 2;
			}
		});
		// findRowView returns the view holding the title text; its parent holds the clickable root
		// of the same row.
		View row = findRowView(topics.getListView(), R.id.content, title);
		((View) row.getParent()).findViewById(R.id.root).performClick();
		// The list starts the detail for a result, so the intent comes from that queue, and the
		// activity is then built from it by hand.
		Intent detail = shadowOf(group).getNextStartedActivityForResult().intent;
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
		// getIData stays null until the topic's data has arrived, so a non-null value marks the
		// detail as loaded.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getContent().getIData() != null;
			}
		});
		return activity;
	}

	/** Waits until the server took the request, then lets its answer reach the screen. */
	private static void answered(final ReplacementServer server, final String path) throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests().contains(path);
			}
		});
		// The request being recorded does not mean its answer has been posted yet; the pause gives
		// it time before the looper is drained.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLikeChangesTheCountOnScreenAndOnTheServerAndASecondPressTakesItBack() throws Exception {
		ReplacementServer server = TestHost.server();
		final ServerState state = server.state();
		logIn(server, "alice");
		// User 1003 already likes topic 101, so the count starts at 1 and the logged-in user's
		// press makes it 2.
		state.setLike(1, 101, 1003, true);
		Intent intent = new Intent(MgcApplication.getInstance(), GroupLikeTopicActivity.class);
		intent.putExtra("groupId", 7L);
		final GroupLikeTopicFragment hot = (GroupLikeTopicFragment) Robolectric.buildActivity(GroupLikeTopicActivity.class, intent)
				.setup().get().getMgcContent();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// findViewById on the list returns the first matching view, so every press acts on
				// the first row, which the asserts tie to topic 101.
				return hot.getListView().findViewById(R.id.support) != null;
			}
		});
		final TextView count = (TextView) hot.getListView().findViewById(R.id.support_count);

		hot.getListView().findViewById(R.id.support).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(count.getText().toString());
			}
		});
		// The new liker is appended after the existing one, giving 1003 then 1001, the logged-in
		// user.
		assertEquals(Arrays.asList(1003L, 1001L), state.likers(1, 101));

		hot.getListView().findViewById(R.id.support).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(count.getText().toString());
			}
		});
		assertEquals(Arrays.asList(1003L), state.likers(1, 101));
	}

	@Test
	public void theTopicsOwnerThanksAReply() throws Exception {
		ReplacementServer server = TestHost.server();
		final ServerState state = server.state();
		logIn(server, "alice");
		DetailActivity detail = openTopicFromGroup(state, "Battery life");

		// The reply is found by its text; its thank control sits under the same parent.
		View reply = findRowView(detail.getContent().getListView(), R.id.comment_content, "About two days.");
		final View thank = ((View) reply.getParent()).findViewById(R.id.thank_layout);
		thank.performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The control losing its click listener is taken as the sign that the thank went
				// through.
				return !thank.hasOnClickListeners();
			}
		});
		assertEquals(Long.valueOf(1001), state.thankedBy(201));
	}

	@Test
	public void anAdminConfirmsATopicAndTagsIt() throws Exception {
		ReplacementServer server = TestHost.server();
		final ServerState state = server.state();
		// This user administers group 7; the last test withdraws exactly this right with
		// setAdmin(1002, 7, false).
		logIn(server, "bob");
		final DetailActivity detail = openTopicFromGroup(state, "Battery life");

		detail.findViewById(R.id.handleTopic).performClick();
		shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
		// The server status is awaited first, then the shown status view, so both the request and
		// the screen's update are checked.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return state.topicStatus(101) == 1;
			}
		});
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getContent().getListView().findViewById(R.id.topic_status).isShown();
			}
		});

		detail.findViewById(R.id.handleTopic).performClick();
		shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.addTag).performClick();
		final AddTagActivity tags = (AddTagActivity) openNext(AddTagActivity.class);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return findRowView(tags.findViewById(R.id.all_tag_layout), R.id.tag_textview, "系统") != null;
			}
		});
		((View) findRowView(tags.findViewById(R.id.all_tag_layout), R.id.tag_textview, "系统").getParent()).performClick();
		tags.findViewById(R.id.submit).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tags.isFinishing();
			}
		});
		assertEquals(Arrays.asList(302L), state.tagsOfTopic(101));
		assertEquals(tags.getString(R.string.add_tag_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdminWhoseRightTheServerWithdrewIsRefused() throws Exception {
		ReplacementServer server = TestHost.server();
		ServerState state = server.state();
		logIn(server, "bob");
		DetailActivity detail = openTopicFromGroup(state, "Battery life");
		// The right is withdrawn after the detail loaded, so the screen still offers the actions
		// but the server refuses them.
		state.setAdmin(1002, 7, false);

		detail.findViewById(R.id.handleTopic).performClick();
		shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
		// Nothing on screen changes on a refusal, so the wait is on the request path instead.
		answered(server, "/legc3/topicadmin/handleTopic");
		assertEquals(0, state.topicStatus(101));
		assertFalse(detail.getContent().getListView().findViewById(R.id.topic_status).isShown());

		// the tag screen gets no tags: its code shows nothing for the refusal
		detail.findViewById(R.id.handleTopic).performClick();
		shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.addTag).performClick();
		AddTagActivity tags = (AddTagActivity) openNext(AddTagActivity.class);
		answered(server, "/legc3/topicadmin/getTopicTagsAndGroupTags");
		assertEquals(0, ((ViewGroup) tags.findViewById(R.id.all_tag_layout)).getChildCount());
		assertTrue(state.tagsOfTopic(101).isEmpty());
	}
}
