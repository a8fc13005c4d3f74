/*
 * Robolectric tests for several screens. Each test logs a user in, builds a screen directly or
 * from the intent another screen started, idles until the server's answer shows, and then checks
 * the views and the server's recorded state or requests. Robolectric does not launch started
 * activities, so a test reads the next intent from the starting activity's shadow and builds that
 * screen itself. find picks a MainActivity fragment by type and fails with the type's name when
 * none is attached.
 */
package com.lenovo.mgc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.about.DebugSettingActivity;
import com.lenovo.mgc.ui.awardactivity.AwardDetailActivity;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.detail.DetailFragment;
import com.lenovo.mgc.ui.detail.ShareActivity;
import com.lenovo.mgc.ui.download.ResourceListActivity;
import com.lenovo.mgc.ui.groups.GroupInviteFriendsActivity;
import com.lenovo.mgc.ui.login.ItCodeLoginActivity;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.personalcenter.PersonalTopicActivity;
import com.lenovo.mgc.ui.personalcenter.PersonalTopicContent;
import com.lenovo.mgc.ui.productcenter.ProductCenterActivity;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.Tencent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import roboguice.activity.RoboFragmentActivity;

import stubserver.Announcement;
import stubserver.Group;
import stubserver.ReplacementServer;
import stubserver.ServerState;
import stubserver.Topic;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Test
	public void mainActivityShowsTheSerialAlertAndTheTimelineFromTheServer() throws Exception {
		TestHost.logIn("alice");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		// MainActivity starts SNAlertActivity as it is created; this reads that intent and
		// consumes it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SNAlertActivity.class.getName(), next.getComponent().getClassName());

		// 时间线：alice所在群组的话题和公告，最新的在前
		long newest = 0;
		ServerState state = TestHost.server().state();
		// The largest topic or announcement id in user 1001's groups is taken as the newest, so
		// the check holds only while ids grow with creation.
		for (Group group : state.groupsOf(1001)) {
			for (Topic topic : state.topicsOf(group.id)) {
				newest = Math.max(newest, topic.id);
			}
			for (Announcement announcement : state.announcementsOf(group.id)) {
				newest = Math.max(newest, announcement.id);
			}
		}
		final MainEventList list = (MainEventList) find(activity, MainEventList.class);
		TestHost.idleUntil(() -> !list.getItems().isEmpty());
		// getId returns a boxed Long, which is unboxed for the comparison.
		assertEquals(newest, list.getItems().get(0).getId().longValue());
		// 关掉：栏的定时器不再请求（下面的测试数请求）
		main.pause().stop().destroy();
	}

	@Test
	public void theFriendsTabListsTheTopicsOfTheUsersAliceFollows() throws Exception {
		ServerState state = TestHost.logIn("alice").state();
		state.setUserFollow(1001, 1002, true);
		// MainContent is hosted in a bare RoboFragmentActivity, and executePendingTransactions
		// makes the commit run now so content.getView() is not null on the next line.
		RoboFragmentActivity activity = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
		MainContent content = new MainContent();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// 点朋友标签：只有bob的话题，没有alice自己的
		((TabPageIndicator) content.getView().findViewById(R.id.indicator)).getView(2).performClick();
		final FriendsEventList friends = (FriendsEventList) content.getAdapter().getItem(2);
		TestHost.idleUntil(() -> !friends.getItems().isEmpty());
		// Exactly one item, and its topic id must be 102.
		assertEquals(1, friends.getItems().size());
		assertEquals(102, ((TopicCardRawData) friends.getItems().get(0).getRawData()).getTopic().getId());
	}

	@Test
	public void anOlderTopicCardOpensItsDetail() throws Exception {
		TestHost.logIn("alice");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		// The serial alert's intent is consumed first, so the next started intent is the detail's.
		shadowOf(activity).getNextStartedActivity();
		final MainEventList list = (MainEventList) find(activity, MainEventList.class);
		TestHost.idleUntil(() -> !list.getItems().isEmpty());
		// rowWith finds the row whose content text is "Sync", and the click goes to that row's
		// root view.
		TestHost.rowWith(list.getListView().getRefreshableView(), R.id.content, "Sync").findViewById(R.id.root).performClick();
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// 话题103的详情：标题和Bob的评论
		final DetailFragment content = detail.getContent();
		TestHost.idleUntil(() -> content.getItems().size() == 2);
		// The title holds the heading and the body joined by <br/>.
		assertEquals("Sync<br/>Notes do not sync after the update.", ((PTopic) content.getItems().get(0)).getTitle());
		assertNotNull(TestHost.rowWith(content.getListView(), R.id.comment_content, "Fixed in the next version."));
		main.pause().stop().destroy();
	}

	/**
	 * Returns the first attached fragment of the type. Throwing AssertionError instead of
	 * returning null makes a missing list fail with its type's name.
	 */
	private static Fragment find(MainActivity activity, Class<?> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	public void debugSettingSavesTheServerAddressTheContextThenUses() {
		// 设备上能播放开场音效
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		DebugSettingActivity activity = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.ip)).setText("10.0.0.7");
		((EditText) activity.findViewById(R.id.port)).setText("8081");
		((EditText) activity.findViewById(R.id.path)).setText("legc");
		activity.findViewById(R.id.btn_done).performClick();
		assertEquals("http://10.0.0.7:8081/legc",
				LegcContextProxy.getLegcContext(MgcApplication.getInstance()).getBaseUrl());

		// 端口不是数字时不保存
		((EditText) activity.findViewById(R.id.port)).setText("x");
		activity.findViewById(R.id.btn_done).performClick();
		assertEquals("http://10.0.0.7:8081/legc",
				LegcContextProxy.getLegcContext(MgcApplication.getInstance()).getBaseUrl());

		// 恢复默认：回到资源里的服务器
		activity.findViewById(R.id.btn_reset).performClick();
		// Reset goes back to the URL built from the serverIp, serverPort and serverPath resources,
		// in the same form.
		assertEquals("http://" + activity.getString(R.string.serverIp) + ":"
				+ activity.getResources().getInteger(R.integer.serverPort) + "/" + activity.getString(R.string.serverPath),
				LegcContextProxy.getLegcContext(MgcApplication.getInstance()).getBaseUrl());
	}

	@Test
	public void inviteFriendsListsTheUsersFriendsByFirstLetter() throws Exception {
		ServerState state = TestHost.logIn("alice").state();
		// Carol (1003) is added before Bob (1002), so the order asserted below cannot come from
		// the order of adding.
		state.befriend(1001, 1003);
		state.befriend(1001, 1002);
		GroupInviteFriendsActivity activity = Robolectric.buildActivity(GroupInviteFriendsActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.friends_list_view);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 2);
		// 按首字母排序，每个字母的第一行显示字母
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals("B", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
		assertEquals("Carol", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_name)).getText().toString());
		// tapping a row ticks its box
		list.performItemClick(first, 0, 0);
		assertTrue(((CheckBox) first.findViewById(R.id.checkbox)).isChecked());
	}

	@Test
	public void theProductCentreShowsItsGroupBelowItsBarAndJoinsIt() throws Exception {
		final ServerState state = TestHost.logIn("alice").state();
		// A bare Activity is the starting context, so the intent built by ActivityHelper can be
		// read from its shadow.
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHelper.startProductCenter(card, 8);
		ProductCenterActivity activity = Robolectric.buildActivity(ProductCenterActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		// 标题栏下面是内容：群组那一行排好后，标题页显示群名和关注按钮
		TestHost.idleUntil(() -> {
			View name = activity.findViewById(R.id.productName);
			return name != null && name.isShown() && "Tablet T2".equals(((TextView) name).getText().toString());
		});
		// A content height above zero shows that layout gave the content room.
		assertTrue(activity.findViewById(R.id.content).getHeight() > 0);
		assertEquals(activity.getString(R.string.follow),
				((TextView) activity.findViewById(R.id.followStatusText)).getText().toString());

		activity.findViewById(R.id.followStatusLayout).performClick();
		// The follow click must end with the server recording user 1001 as a member of group 8.
		TestHost.idleUntil(() -> state.isMember(1001, 8));
	}

	@Test
	public void personalTopicListsTheUsersTopicsFromTheServer() throws Exception {
		TestHost.logIn("alice");
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHelper.startPersonalTopic(card, 1001);
		PersonalTopicActivity activity = Robolectric.buildActivity(PersonalTopicActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		// The content fragment is found by the literal tag "content".
		final PersonalTopicContent content =
				(PersonalTopicContent) activity.getSupportFragmentManager().findFragmentByTag("content");
		TestHost.idleUntil(() -> content.getItems().size() == 2);
		// alice的两个话题，最新的在前；每一行显示发帖的机型
		assertEquals(103, ((TopicCardRawData) content.getItems().get(0).getRawData()).getTopic().getId());
		assertEquals(101, ((TopicCardRawData) content.getItems().get(1).getRawData()).getTopic().getId());
		View row = TestHost.rowWith(content.getListView().getRefreshableView(), R.id.content, "Sync");
		// The model line is the model label resource followed by ":T2".
		assertEquals(activity.getString(R.string.model) + ":T2", ((TextView) row.findViewById(R.id.model)).getText().toString());
	}

	@Test
	public void aTopicOnAnotherUsersTopicPageIsLikedAndThenUnliked() throws Exception {
		final ReplacementServer server = TestHost.logIn("alice");
		final Topic topic = server.state().addTopic(7, 1002, "Bob's topic", System.currentTimeMillis());
		// setUserIdToExtar puts user 1002 into a bare intent, so the page lists that user's topics
		// and not alice's.
		PersonalTopicActivity activity = Robolectric.buildActivity(PersonalTopicActivity.class,
				UserInfoUtil.setUserIdToExtar(new Intent(), 1002)).setup().get();
		final PersonalTopicContent content =
				(PersonalTopicContent) activity.getSupportFragmentManager().findFragmentByTag("content");
		TestHost.idleUntil(() -> !content.getItems().isEmpty());
		View like = TestHost.rowWith(content.getListView().getRefreshableView(), R.id.content, "Bob's topic")
				.findViewById(R.id.btn_like);
		// The same button view is clicked twice, once to like and once to unlike.
		like.performClick();
		// the like's reply ends it, so the next tap takes it back
		TestHost.idleUntil(() -> server.state().likers(1, topic.id).contains(1001L)
				&& content.getItems().stream().noneMatch(item -> item.getRawData() instanceof TopicCardRawData
						&& ((TopicCardRawData) item.getRawData()).isLiking()));
		like.performClick();
		// An empty set of likers shows the unlike reached the server.
		TestHost.idleUntil(() -> server.state().likers(1, topic.id).isEmpty());
	}

	@Test
	public void resourceListListsTheServedResourcesOnOpening() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
		// getRefreshableView unwraps the ListView inside the pull-to-refresh wrapper.
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// 打开后的 setRefreshing() 请求一次列表
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("1.3", ((TextView) TestHost.rowWith(list, R.id.name, "Notes").findViewById(R.id.version)).getText().toString());
		assertEquals("1.1", ((TextView) TestHost.rowWith(list, R.id.name, "Phone A1 系统").findViewById(R.id.version)).getText().toString());
		// frequency counts recorded request paths, so a second load on opening would make this 2.
		assertEquals(1, Collections.frequency(server.requests(), "/legc3/download/getDownloadCenter"));
	}

	@Test
	public void itCodeLoginLogsAliceInThroughItsFieldsAndButton() throws Exception {
		ReplacementServer server = TestHost.server();
		// No one is logged in beforehand; the test performs the login itself.
		ItCodeLoginActivity activity = Robolectric.buildActivity(ItCodeLoginActivity.class).setup().get();
		EditText itcode = (EditText) activity.findViewById(R.id.login_qq_input);
		EditText password = (EditText) activity.findViewById(R.id.login_password);
		// 密码为空：不发请求
		itcode.setText("alicew");
		// This first submit must send nothing; the single loginWithItcode request counted at the
		// end confirms it.
		activity.findViewById(R.id.login_submit).performClick();

		// alice的itcode和密码：登录，进入首页
		password.setText("alice123");
		activity.findViewById(R.id.login_submit).performClick();
		// peekNextStartedActivity looks without consuming, so getNextStartedActivity below still
		// returns the main screen's intent.
		TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The session id the app stored must belong to user 1001 on the server.
		assertEquals(Long.valueOf(1001), server.state().userIdForSession(MgcApplication.getInstance().getSessionId()));
		assertEquals(1, Collections.frequency(server.requests(), "/legc3/login/loginWithItcode"));
	}

	@Test
	public void theOlderDetailsScratchCardDrawsAndTheServerRecordsIt() throws Exception {
		ServerState state = TestHost.logIn("alice").state();
		Intent intent = new Intent(MgcApplication.getInstance(), AwardDetailActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, 902L);
		AwardDetailActivity detail = Robolectric.buildActivity(AwardDetailActivity.class, intent).setup().get();
		// 活动读到后（页头显示它的应用）刮刮卡可以抽奖
		TextView resource = (TextView) detail.findViewById(R.id.resource_id);
		// A draw attempted before this text appears would come before the award's data had loaded.
		TestHost.idleUntil(() -> "402".equals(resource.getText().toString()));
		View scratchCard = detail.findViewById(R.id.scratch_card_iv);
		assertEquals(View.VISIBLE, scratchCard.getVisibility());
		// 两次机会，每第二次抽奖中奖：第一次没中，还剩一次，翻卡页面
		scratchCard.performClick();
		TestHost.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent card = shadowOf(detail).getNextStartedActivity();
		assertEquals(ScratchCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(3, card.getIntExtra("result", 0));
		assertEquals(1, state.lotteryChances(902, 1001));
	}

	@Test
	public void theOlderSharesQzoneButtonSendsTheShareTextToQzone() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityHelper.startShareActivity(host, "", "Notes 1.3 发布了", null, "Notes");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// lastShareTarget and lastShareParams are static fields on Tencent that hold the last
		// share. Clearing the target first means the wait sees only this click.
		Tencent.lastShareTarget = null;
		share.findViewById(R.id.qqzone).performClick();
		TestHost.idleUntil(() -> "qzone".equals(Tencent.lastShareTarget));
		assertEquals("Notes 1.3 发布了", Tencent.lastShareParams.getString(QzoneShare.SHARE_TO_QQ_SUMMARY));
		assertEquals("http://share.example/download", Tencent.lastShareParams.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL));
	}
}
