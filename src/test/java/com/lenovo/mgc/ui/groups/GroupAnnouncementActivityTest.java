/*
 * Tests the announcement screens against the stub server: an unread announcement reached from the
 * home screen's banner, liked, opened and commented on; a resource downloaded through the download
 * service once the user joins its group; clearing the unread list; and a system notice pushed into
 * the status bar. Each screen is built from the intent the previous one started, and every wait is
 * a TestHost.idleUntil on a screen or on server state. waitForRows reads the adapter's
 * PAnnouncement items only, so rows of other types never count toward the expected titles.
 */
package com.lenovo.mgc.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv4.push.PushSysNotification;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.framework.controller.push.PushHelper;
import com.lenovo.mgc.service.download.DownloadManager;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.ui.detail.Announcement3GPage;
import com.lenovo.mgc.ui.detail.AnnouncementDetailActivity;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Comment;
import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GroupAnnouncementActivityTest {

	@Test
	public void anUnreadAnnouncementOpensFromTheHomeScreenIsReadThereAndTakesAComment() throws Exception {
		final ReplacementServer server = TestHost.logIn("alice");
		// The server state is set so the home screen finds an unread announcement for this user
		// and shows its banner.
		server.state().openAnnouncement(1001, 301);
		// the status bar holds the announcement's notice too
		StatusBarNotify notice = new StatusBarNotify();
		// A type-2 notice for 601 is stored locally; after the like below no type-2 notices may
		// remain.
		notice.setNotifyType(2);
		notice.setTopicId(601);
		StatusBarNotifyManager.getInstance(MgcApplication.getInstance()).save(notice);
		final View banner = Robolectric.buildActivity(MainMenuActivity.class).setup().get()
				.findViewById(R.id.unread_announcement_layout);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getVisibility() == View.VISIBLE;
			}
		});
		banner.performClick();
		final GroupAnnouncementActivity list = Robolectric.buildActivity(GroupAnnouncementActivity.class,
				shadowOf(MgcApplication.getInstance()).getNextStartedActivity()).setup().get();
		waitForRows(list, "Notes 1.3 发布");
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// rowWith finds the list row by its title text.
		View row = TestHost.rowWith(listView, R.id.title_tv, "Notes 1.3 发布");
		row.findViewById(R.id.support).performClick();
		// The wait is on the server: the like is done once user 1001 is among the likers.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.state().likers(2, 601).contains(1001L);
			}
		});
		assertEquals(0, StatusBarNotifyManager.getInstance(MgcApplication.getInstance()).findStatusBarNotifyByType(2).size());
		// The position comes from the row view itself; 0 is passed as the item id.
		listView.performItemClick(row, listView.getPositionForView(row), 0);

		// the detail: its page with the announcement's id and the session, who posted it
		final AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// group_name shows the announcement's title once the detail has loaded.
				return "Notes 1.3 发布".equals(((TextView) detail.findViewById(R.id.group_name)).getText().toString());
			}
		});
		// The page URL carries the session id from the stored login, so it is read back rather
		// than written out; notifyKey is empty because none was given.
		String session = new LoginManager(MgcApplication.getInstance()).getLoginInfo().getSessionId();
		assertEquals(server.baseUrl() + "/hunter/group/getAnnouncementPage?notitle=1&refId=601&notifyKey=&mSessionId="
				+ session, shadowOf((WebView) detail.findViewById(R.id.contentWV)).getLastLoadedUrl());
		assertEquals("Bob", ((TextView) detail.findViewById(R.id.publish_user)).getText().toString());
		// Opening the detail leaves the server with no unread announcements for user 1001.
		assertEquals(0, server.state().unreadAnnouncementList(1001).size());

		// a comment on it, from the bar below the list (its count row holds a view of the same id)
		ViewGroup screen = (ViewGroup) detail.findViewById(R.id.loading_top).getParent();
		// Reached by position: the bar is the last child of the layout that holds loading_top.
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		ShadowActivity.IntentForResult forResult;
		// Each call takes the next queued start, so starts for other screens are dropped until the
		// editor's intent comes up.
		do {
			// the activities started before, for no result, stand in the same queue
			forResult = shadowOf(detail).getNextStartedActivityForResult();
		} while (!forResult.intent.getComponent().getClassName().equals(EditorActivity.class.getName()));
		final EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, forResult.intent).setup().get();
		((EditText) editor.findViewById(R.id.inputbox)).setText("什么时候推送？");
		editor.findViewById(R.id.submit).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// receiveResult matches the intent to the pending request, so the detail handles the
		// editor's result as on a real return.
		shadowOf(detail).receiveResult(forResult.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Comment comment = server.state().commentsOf(601).get(0);
		assertEquals("什么时候推送？", comment.content);
		// The comment is stored with the detail's protocol path as its reference type.
		assertEquals("/legc3/product/getAnnoucementDetail", comment.refType);
		// The new comment is item 1 of the detail's list, after item 0.
		assertEquals(comment.id, ((PComment) detail.getContent().getItems().get(1)).getId());

		// the home screen no longer shows unread announcements
		final int served = server.requests().size();
		final View again = Robolectric.buildActivity(MainMenuActivity.class).setup().get()
				.findViewById(R.id.unread_announcement_layout);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both are needed: the banner may already be gone before the new message-list
				// request has been served.
				return server.requests().subList(served, server.requests().size()).contains("/hunter/index/getMessageListV5")
						&& again.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void theResourceOfAnAnnouncementDownloadsAfterJoiningItsGroup() throws Exception {
		final ReplacementServer server = TestHost.logIn("carol");
		// Storage is marked mounted so the download has somewhere to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens announcement 601 from a plain activity, with an empty string and -1 as the last
		// two arguments.
		UIHelper.startDetailActivity(card, 601, "/legc3/product/getAnnoucementDetail", "", -1L);
		final AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		// the screen starts the download service as it opens
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// TestHost.deliver runs once now, while the screen opens, and again after the server has
		// recorded the download.
		TestHost.deliver(service);
		final TextView button = (TextView) detail.findViewById(R.id.download_tv);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getString(R.string.app_download).equals(button.getText().toString());
			}
		});
		detail.findViewById(R.id.download_rlayout).performClick();
		// on a mobile network the download asks first (download over Wi-Fi only is on)
		TestHost.windowWith(R.id.checkbox).findViewById(R.id.confirm).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both must be recorded: user 1003 a member of group 9 and resource 602 among that
				// user's downloads.
				return server.state().isMember(1003, 9) && server.state().downloadsOf(1003).contains(602L);
			}
		});
		TestHost.deliver(service);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getString(R.string.app_install).equals(button.getText().toString());
			}
		});
		// The download record for resource 602 is read from the app's own content URI to find
		// where the file went.
		Cursor record = MgcApplication.getInstance().getContentResolver().query(DownloadManager.CONTENT_URI, null,
				"resource_id=?", new String[] { "602" }, null);
		assertTrue(record.moveToFirst());
		File file = new File(record.getString(record.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_PATH)),
				record.getString(record.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_NAME)));
		record.close();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "legc/download"), file.getParentFile());
		// The written file must hold exactly the bytes the server keeps for the package.
		assertTrue(Arrays.equals(server.state().file("notes_1.3.apk"), FileUtils.readFileToByteArray(file)));
		// Afterwards the lowest bit of the stored login's task status is set.
		assertEquals(1, new LoginManager(MgcApplication.getInstance()).getLoginInfo().getTaskStatus() & 1);
	}

	@Test
	public void clearingTheUnreadListLeavesTheGroupsOwnList() throws Exception {
		final ReplacementServer server = TestHost.logIn("alice");
		// The static flag is set by hand; clearing the list must reset it.
		MgcApplication.ISUNREADANNOUNCEMENT = true;
		Intent unread = new Intent(MgcApplication.getInstance(), GroupAnnouncementActivity.class)
				.putExtra(ConstantUtils.IS_UNREAD_ANNOUNCEMENT, true);
		final GroupAnnouncementActivity list = Robolectric.buildActivity(GroupAnnouncementActivity.class, unread)
				.setup().get();
		waitForRows(list, "Notes 1.3 发布", "A1 update 2.0 is out");
		list.findViewById(R.id.clear_layout).performClick();
		// windowWith finds the popup holding message_title; its confirm button clears the list.
		TestHost.windowWith(R.id.message_title).findViewById(R.id.confirm).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, server.state().unreadAnnouncementList(1001).size());
		assertFalse(MgcApplication.ISUNREADANNOUNCEMENT);
		// bob never had his own announcement (301) as unread
		assertEquals(0, server.state().unreadAnnouncementList(1002).size());

		Intent group = new Intent(MgcApplication.getInstance(), GroupAnnouncementActivity.class)
				.putExtra(ConstantUtils.GROUP_ID_KEY, 9L);
		// The group's own list, group 9, still shows the announcement after the unread list was
		// emptied.
		waitForRows(Robolectric.buildActivity(GroupAnnouncementActivity.class, group).setup().get(), "Notes 1.3 发布");
	}

	@Test
	public void aSystemNoticePushedInTheBackgroundOpensItsPageFromTheStatusBar() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		MgcApplication app = MgcApplication.getInstance();
		PushSysNotification push = new PushSysNotification();
		push.setId(405);
		push.setTitle("欢迎");
		push.setNotifyKey("k1");
		push.setLastTime(1700002500000L);
		// Sent with no activity open; the helper posts a single status bar notification for it.
		PushHelper.getInstance(app).send(push);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).size() == 1;
			}
		});
		// The page is built straight from the intent saved in the notification's content intent.
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		Announcement3GPage page = Robolectric.buildActivity(Announcement3GPage.class, open).setup().get();
		// The URL takes refId from the push id and the push's notify key, and has no session id,
		// unlike the announcement page.
		assertEquals(server.baseUrl() + "/hunter/notification/getSysNotifyPage?refId=405&notifyKey=k1",
				shadowOf((WebView) page.findViewById(R.id.contentWV)).getLastLoadedUrl());
		// Opening the page cancels the notification and removes the stored type-1 notices.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(0, StatusBarNotifyManager.getInstance(app).findStatusBarNotifyByType(1).size());
	}

	/** Waits until the list shows these titles, in this order, and no others. */
	private static void waitForRows(GroupAnnouncementActivity list, final String... titles) throws Exception {
		final ListView listView = (ListView) list.findViewById(android.R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < listView.getAdapter().getCount(); i++) {
					Object item = listView.getAdapter().getItem(i);
					// Items of other types are skipped, so only announcement rows take part in the
					// comparison.
					if (item instanceof PAnnouncement) {
						shown.add(((PAnnouncement) item).getTitle());
					}
				}
				// List equality needs the same titles in the same order and the same count, so an
				// extra or missing row keeps the wait going.
				return shown.equals(Arrays.asList(titles));
			}
		});
	}
}
