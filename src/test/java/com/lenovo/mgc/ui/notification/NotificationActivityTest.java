/*
 * Checks the notification bell. A click on the main menu's bell starts NotificationActivity, whose
 * NotificationFragment holds two list fragments found by tag: one for the user's own notifications
 * and one for system notifications. The test first has carol comment on topic 101, then waits
 * until each list holds one item and checks the row's fields. It then opens the row as a detail
 * screen, waits for that screen to load, and asks the server whether the notification is now
 * marked accessed.
 */
package com.lenovo.mgc.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv4.notification.PNotification;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.Comment;
import stubserver.ReplacementServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Test
	public void theBellOpensHerNotificationsAndTheSystemsAndOneOpenedIsReadOnTheServer() throws Exception {
		ReplacementServer server = TestHost.server();
		User alice = server.state().userByName("alice");
		TestHost.logIn(server, "alice");
		Comment comment = TestHost.comment(server, "carol", 101, "我的也只有一天");

		MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		main.findViewById(R.id.my_notification_iv).performClick();
		// Robolectric records the started intent but does not launch it, so the test builds
		// NotificationActivity from that intent itself.
		Intent bell = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), bell.getComponent().getClassName());
		NotificationActivity centre = Robolectric.buildActivity(NotificationActivity.class, bell).setup().get();
		NotificationFragment tabs = (NotificationFragment) centre.getMgcContent();
		final NotificationListFragment mine = (NotificationListFragment) tabs.getChildFragmentManager().findFragmentByTag("my_notification");
		final NotificationListFragment system = (NotificationListFragment) tabs.getChildFragmentManager().findFragmentByTag("sys_notification");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both lists, since the two fragments load on their own and either one
				// could still be empty.
				return mine.getItems().size() == 1 && system.getItems().size() == 1;
			}
		});
		PNotification notification = (PNotification) mine.getItems().get(0);
		// The notification starts unread, so the access flag checked at the end can only have been
		// set by opening it.
		assertFalse(notification.isAccess());
		// The notification must point at the comment seeded above and at topic 101, its PTopic
		// data.
		assertEquals(Long.valueOf(comment.id), notification.getCommentId());
		assertEquals(101, ((PTopic) notification.getData()).getId());
		// Skips the list's header views to reach the first notification row.
		android.view.View row = mine.getListView().getChildAt(mine.getListView().getHeaderViewsCount());
		assertEquals("Carol", ((TextView) row.findViewById(R.id.nickname_tv)).getText().toString());
		assertEquals("我的也只有一天", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("欢迎", ((PNotification) system.getItems().get(0)).getTitle());

		row.performClick();
		Intent open = shadowOf(centre).getNextStartedActivity();
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		// The access check runs only after the detail screen has items, so it comes after that
		// screen's requests have been answered.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !detail.getContent().getItems().isEmpty();
			}
		});
		assertTrue(server.state().notificationAccessed(alice.userId, notification.getNotifyKey()));
	}
}
