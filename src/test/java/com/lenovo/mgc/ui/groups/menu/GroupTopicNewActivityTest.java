package com.lenovo.mgc.ui.groups.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PLikeTopic;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.login.GuideActivityOne;
import com.lenovo.mgc.utils.ConstantUtils;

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
import stubserver.ServerState;
import stubserver.Topic;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class GroupTopicNewActivityTest {

	/** The user is logged in as LoginActivity leaves it. */
	static void logIn(ReplacementServer server, String userName) {
		User user = server.state().userByName(userName);
		TLoginInfo loginInfo = new TLoginInfo();
		loginInfo.setSessionId(server.sessionFor(userName));
		loginInfo.setUserId(user.userId);
		loginInfo.setUsername(user.userName);
		loginInfo.setNickname(user.nickname);
		loginInfo.setLevel(user.level);
		loginInfo.setTaskStatus(user.taskStatus);
		loginInfo.setStatus(1);
		new LoginManager(MgcApplication.getInstance()).updateLoginInfo(loginInfo);
	}

	/** The intent UIHelper.startGroupActivity makes for a joined group (status 2). */
	static Intent groupIntent(ServerState state, long groupId) {
		PGroup group = new PGroup();
		group.setId(groupId);
		group.setName(state.group(groupId).name);
		group.setPackageName(state.group(groupId).packageName);
		group.setStatus(2);
		Intent intent = new Intent(MgcApplication.getInstance(), GroupTopicNewActivity.class);
		intent.putExtra("group", DataHelper.toJson(group));
		intent.putExtra("openSlidingMenu", false);
		return intent;
	}

	static GroupTopicNewFragment content(GroupTopicNewActivity activity) {
		return (GroupTopicNewFragment) activity.getSupportFragmentManager().findFragmentByTag(GroupTopicNewActivity.TAG_CONTENT);
	}

	/** The topic ids the list shows, in order, with 0 for the liked-topics block. */
	static List<Long> rows(GroupTopicNewFragment fragment) {
		List<Long> ids = new ArrayList<Long>();
		for (IData item : fragment.getItems()) {
			ids.add(item instanceof PTopic ? ((PTopic) item).getId() : item instanceof PLikeTopic ? 0L : -1L);
		}
		return ids;
	}

	@Test
	public void aGroupOpensWithItsTopicsInTheServersScoreOrderAndPagesOn() throws Exception {
		ReplacementServer server = TestHost.server();
		ServerState state = server.state();
		logIn(server, "alice");
		List<Long> added = new ArrayList<Long>();
		for (int i = 1; i <= 12; i++) {
			added.add(state.addTopic(7, 1002, "话题 " + i, 1700100000000L + i * 1000).id);
		}
		for (long userId : new long[] {1001, 1002, 1003}) {
			state.setLike(1, added.get(4), userId, true);
		}
		MgcApplication.getInstance().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE)
				.edit().putBoolean(ConstantUtils.IS_FIRST_SHOW, true).commit();

		final GroupTopicNewFragment fragment = content(Robolectric.buildActivity(GroupTopicNewActivity.class,
				groupIntent(state, 7)).setup().get());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getItems().size() >= 11;
			}
		});
		// scrolled to the end, the list asks for the next page
		for (int i = 0; i < 10; i++) {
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
		assertEquals(added.get(4).longValue(), ((PLikeTopic) fragment.getItems().get(2)).getpTopics().get(0).getId());

		// the coach mark opened once and cleared its flag
		Intent guide = shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
		while (guide != null && !GuideActivityOne.class.getName().equals(guide.getComponent().getClassName())) {
			guide = shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
		}
		assertTrue(guide != null);
		Robolectric.buildActivity(GuideActivityOne.class, guide).setup();
		assertFalse(MgcApplication.getInstance().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE)
				.getBoolean(ConstantUtils.IS_FIRST_SHOW, true));
	}
}
