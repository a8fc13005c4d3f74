/*
 * Tests sharing: detail pages shared to QQ, and an award activity shared to Weibo through the web
 * sign-in path and through the installed client. The QQ and Weibo classes keep the last request in
 * static fields (lastShareParams, lastRequest, lastUrl, lastParams), and the tests assert the
 * exact text, link and image sent. Only an activity share is reported back to the stub server,
 * where it is recorded with a count of lottery chances. shareToQQ() opens whatever detail page a
 * launcher started and idles until the share screen is reached.
 */
package com.lenovo.mgc.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.login.AccessTokenKeeper;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * The activity page link is passed into the share intent and expected again at the end of the
	 * shared text, so the two must stay equal.
	 */
	private static final String ACTIVITY_URL = "http://127.0.0.1/hunter/activity/getActivityPage?refId=902";

	@Test
	public void anAnnouncementSharedToQQCarriesItsTitleTextLinkAndImage() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare Activity stands in as the launcher. UIHelper picks the detail screen from the
		// endpoint, and shareToQQ builds whatever screen was started.
		UIHelper.startDetailActivity(card, 601, "/legc3/product/getAnnoucementDetail", "", -1L);
		ShareActivity share = shareToQQ(card);

		Bundle sent = Tencent.lastShareParams;
		assertEquals("qq", Tencent.lastShareTarget);
		assertEquals("我分享了Notes的新主题", sent.getString("title"));
		assertEquals("“Notes 1.3 发布”，快来社区看看吧", sent.getString("summary"));
		// The shared link is built from the server's base URL and the announcement id, and the
		// image is a fixed static logo address.
		assertEquals(server.baseUrl() + "/hunter/group/getAnnouncementPage?refId=601", sent.getString("targetUrl"));
		assertEquals("http://static.example/staticContent?type=pic&filename=mslogo.jpg", sent.getString("imageUrl"));
		// not an activity: nothing is reported, the page closes
		assertTrue(share.isFinishing());
		assertFalse(server.requests().contains("/hunter/activity/shareActivity"));

		// a system notice and a resource share their pages too
		UIHelper.startDetailActivity(card, 405, "/hunter/notification/getSysNotifyDetail", "", -1L);
		shareToQQ(card);
		// Each detail type maps to its own page path with the item id as refId, here a system
		// notice (405) and a resource (404).
		assertEquals(server.baseUrl() + "/hunter/notification/getSysNotifyPage?refId=405", Tencent.lastShareParams.getString("targetUrl"));
		UIHelper.startResourceVersionDetailActivity(card, 404, "/legc3/notification/getResourceDetail", "");
		shareToQQ(card);
		assertEquals(server.baseUrl() + "/hunter/resource/getResourcePage?refId=404", Tencent.lastShareParams.getString("targetUrl"));
	}

	/** Opens the detail the card started, taps its share button once it has loaded, and shares to QQ. */
	private static ShareActivity shareToQQ(Activity card) throws Exception {
		Intent open = shadowOf(card).getNextStartedActivity();
		// The class is resolved from the started intent, so the same helper builds announcement,
		// notice and resource detail screens.
		final Activity detail = Robolectric.buildActivity(
				Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
		final Intent[] intent = new Intent[1];
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The share button is tapped on every poll, because until the detail has loaded a
				// tap starts no share screen. The loop ends only when the started intent is
				// ShareActivity.
				detail.findViewById(R.id.share).performClick();
				intent[0] = shadowOf(detail).getNextStartedActivity();
				return intent[0] != null && intent[0].getComponent().getClassName().equals(ShareActivity.class.getName());
			}
		});
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent[0]).setup().get();
		share.findViewById(R.id.share_to_qq).performClick();
		return share;
	}

	@Test
	public void anActivitySharedToWeiboAfterSigningInIsReportedToTheServer() throws Exception {
		final ReplacementServer server = TestHost.logIn("alice");
		// With no Weibo app installed, the share goes through web sign-in and the upload API. The
		// test waits for the share screen to finish.
		WeiboShareSDK.weiboAppInstalled = false;
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, activityShare(902)).setup().get();
		share.findViewById(R.id.share_to_weibo).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return share.isFinishing();
			}
		});
		assertTrue(AccessTokenKeeper.readAccessToken(share).isSessionValid());
		assertEquals("https://upload.api.weibo.com/2/statuses/upload.json", AsyncWeiboRunner.lastUrl);
		assertEquals("我分享了新活动“晒出你的 A1”。" + ACTIVITY_URL,
				URLDecoder.decode(AsyncWeiboRunner.lastParams.get("status"), "utf-8"));
		// The server stores the share for activity 902 and user 1001, and the stub then reports 3
		// lottery chances for that pair.
		assertTrue(server.state().hasShared(902, 1001));
		assertEquals(3, server.state().lotteryChances(902, 1001));
	}

	@Test
	public void aShareCancelledInTheWeiboClientTakesTheCancelPathAndIsNotReported() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		// With the Weibo app installed, the text goes into a client request instead of the upload
		// API.
		WeiboShareSDK.weiboAppInstalled = true;
		ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, activityShare(902))
				.setup();
		controller.get().findViewById(R.id.share_to_weibo).performClick();
		assertEquals("我分享了新活动“晒出你的 A1”。" + ACTIVITY_URL, WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		// the Weibo client comes back: the user cancelled
		controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 1));
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals("取消分享", toast.getText().toString());
		assertEquals(View.GONE, ShadowToast.getLatestToast().getView().findViewById(R.id.check_icon).getVisibility());
		assertTrue(controller.get().isFinishing());
		assertFalse(server.requests().contains("/hunter/activity/shareActivity"));
		assertFalse(server.state().hasShared(902, 1001));
	}

	/** The share the award activity screen starts: its id kept for the report, the share texts in the intent. */
	private static Intent activityShare(long activityId) {
		MgcApplication app = MgcApplication.getInstance();
		// commit() writes the id before this returns, so ShareActivity finds it when it reports
		// the share.
		app.getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION, Context.MODE_PRIVATE).edit()
				.putLong(ConstantUtils.SHARE_ACTIVITY_ID, activityId).commit();
		// "flag" is set to true, a drawLotteryResult of 0 is passed, and the group name slot holds
		// the new-activity title string.
		return new Intent(app, ShareActivity.class).putExtra("flag", true)
				.putExtra(ShareActivity.SHARE_3G_URL, ACTIVITY_URL).putExtra(ShareActivity.SHARE_TITLE, "晒出你的 A1")
				.putExtra(ShareActivity.GROUP_NAME, app.getString(R.string.share_new_activity_title))
				.putExtra("drawLotteryResult", 0);
	}
}
