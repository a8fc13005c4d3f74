/*
 * Tests the updater module's app list against the replacement server. It covers which offers a
 * device model and channel get, what each row's button says, and a full download checked byte for
 * byte and through the provider's columns. It also covers the error toasts for an empty answer and
 * for an unreachable server. open() keeps the activity controller so that tearDown can take the
 * activity down before destroying the service from ModuleHost. rows() renders every adapter
 * position afresh to read name, version and button text.
 */
package com.lenovo.viberlite.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.viberlite.ModuleHost;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.db.AutobuildFileProvider;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.utils.download.AppDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppListActivityTest {

	private ReplacementServer server;
	private ServiceController<AppDownloadService> service;
	/**
	 * Null when a test never opens the screen, which is why tearDown checks it.
	 */
	private ActivityController<DownloadAppListActivity> controller;

	@Before
	public void setUp() {
		server = TestHost.server();
		service = ModuleHost.setUp();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		service.destroy();
	}

	private DownloadAppListActivity open() {
		controller = Robolectric.buildActivity(DownloadAppListActivity.class).setup();
		return controller.get();
	}

	private static ListView list(DownloadAppListActivity activity) {
		return (ListView) activity.findViewById(R.id.app_list);
	}

	/** The rows as the list binds them: name, version, button. */
	private static List<String> rows(DownloadAppListActivity activity) {
		ListView list = list(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a new row for each position, so rows that
			// are off screen are read too and nothing depends on layout.
			View row = list.getAdapter().getView(i, null, list);
			// Gives strings such as "天气 版本: 3.0 下载": the name, the version text as the row shows
			// it, and the button label.
			rows.add(text(row, R.id.name) + " " + text(row, R.id.version_name) + " " + text(row, R.id.button));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheAppsOfferedForThisDeviceWithTheirUpdateState() throws Exception {
		final DownloadAppListActivity activity = open();
		TestHost.idleUntil(() -> list(activity).getAdapter().getCount() > 0);
		// 收音机 is for another model, 日历 only in the stable channel; 音乐 100 is installed
		assertEquals(Arrays.asList("天气 版本: 3.0 下载", "音乐 版本: 2.1.0 更新"), rows(activity));
		assertTrue(list(activity).isEnabled());
		// The replacement server logged the list request under this path.
		assertTrue(server.requests().contains("/support/contact/sug/apk"));
	}

	@Test
	public void aDownloadLandsWithTheRightBytesAndItsStateIsKept() throws Exception {
		final DownloadAppListActivity activity = open();
		TestHost.idleUntil(() -> list(activity).getAdapter().getCount() > 0);
		ListView list = list(activity);
		// Row 0 is 天气, which is not installed, so its button downloads.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button).performClick();
		// The wait ends when the app's record has status 12, the same value read back through the
		// provider below together with progress 100.
		TestHost.idleUntil(() -> DbHelper.getInstance().getAppDao().getApp("com.lenovo.lewea").status == 12);

		AppItem weather = DbHelper.getInstance().getAppDao().getApp("com.lenovo.lewea");
		// filePath in the record names the saved APK, whose bytes must equal the server's file.
		assertArrayEquals(server.state().file("Weather.apk"), Files.readAllBytes(new File(weather.filePath).toPath()));
		Cursor c = activity.getContentResolver().query(Uri.withAppendedPath(AutobuildFileProvider.CONTENT_URI, ""),
				new String[] { "status", "progress", "downloadsize" }, "packagename=?", new String[] { "com.lenovo.lewea" }, null);
		assertTrue(c.moveToFirst());
		assertEquals(12, c.getInt(0));
		assertEquals(100, c.getInt(1));
		// downloadsize holds the full byte count of Weather.apk.
		assertEquals(server.state().file("Weather.apk").length, c.getLong(2));
		c.close();
		// Once the download has finished, the same row offers to install.
		assertEquals("天气 版本: 3.0 安装", rows(activity).get(0));
	}

	@Test
	public void theStableChannelListsItsOwnApps() throws Exception {
		final DownloadAppListActivity activity = open();
		TestHost.idleUntil(() -> list(activity).getAdapter().getCount() > 0);
		activity.findViewById(R.id.up_version_selector).performClick();
		// The selector opens as a PopupWindow that the shadow application records, so the latest
		// popup is the selector.
		PopupWindow selector = shadowOf(activity.getApplication()).getLatestPopupWindow();
		selector.getContentView().findViewById(R.id.selector_version_stable).performClick();
		// Changing the channel reloads the list, so the test waits for 日历 in the first row rather
		// than reading the old rows.
		TestHost.idleUntil(() -> rows(activity).get(0).startsWith("日历"));
		assertEquals(Arrays.asList("日历 版本: 1.7 下载", "音乐 版本: 2.1.0 更新"), rows(activity));
		assertEquals("稳定版", ((TextView) activity.findViewById(R.id.up_version_selector_text)).getText().toString());
		// Choosing a channel also closes the popup.
		assertFalse(selector.isShowing());
	}

	@Test
	public void aDeviceTheServiceOffersNothingGetsTheDataError() throws Exception {
		// With the model set to X1 before open(), the server's answer has nothing for this device,
		// and the module shows its data-error toast.
		ShadowBuild.setModel("X1");
		final DownloadAppListActivity activity = open();
		TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新服务返回的数据有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRequestShowsTheModulesErrorAndLeavesTheListUsable() throws Exception {
		// With the server stopped the request cannot connect, so the list stays empty but still
		// enabled.
		server.stop();
		final DownloadAppListActivity activity = open();
		TestHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("无法连接更新服务", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(activity).getAdapter().getCount());
		assertTrue(list(activity).isEnabled());
	}
}
