/*
 * Checks the app detail screen reached from the download list, backed by the stub server and the
 * download module. Each test opens the list and waits for its two apps. It clicks the second row,
 * captures the Intent the list fires, and builds the detail screen from that Intent. One test
 * checks the name, the button label and the change-log text. The other starts a download, tears
 * the list down, and waits for the detail button to reach 安装.
 */
package com.lenovo.viberlite.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.viberlite.ModuleHost;
import com.lenovo.viberlite.utils.download.AppDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

	/**
	 * Made fresh in setUp and destroyed in tearDown, so each test gets its own download service.
	 */
	private ServiceController<AppDownloadService> service;

	@Before
	public void setUp() {
		// Called for its effect only; the returned server is not used here.
		TestHost.server();
		service = ModuleHost.setUp();
	}

	@After
	public void tearDown() {
		// Stops the service so it does not carry over into the next test.
		service.destroy();
	}

	@Test
	public void showsTheChangeLogOfTheLastTwoDays() throws Exception {
		final DownloadAppListActivity list = Robolectric.buildActivity(DownloadAppListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.app_list);
		// The list fills asynchronously; both tests need exactly two rows before clicking.
		TestHost.idleUntil(() -> listView.getAdapter().getCount() == 2);
		// Clicks position 1 (the second row) with no row view and id 0.
		listView.performItemClick(null, 1, 0);
		// Reads the Intent the list tried to start instead of launching it.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("com.lenovo.music", detail.getStringExtra("pkgName"));

		final AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		assertEquals("音乐", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());
		assertEquals("更新", ((TextView) activity.findViewById(R.id.app_detail_button)).getText().toString());
		final TextView description = (TextView) activity.findViewById(R.id.app_detail_description);
		TestHost.idleUntil(() -> description.getText().toString().startsWith("1."));
		// the commit of three days ago is left out, the tags are dropped
		assertEquals("1. 修复播放列表闪退\n2. 歌词滚动更平滑\n", description.getText().toString());
	}

	@Test
	public void theDetailFollowsItsDownloadAfterTheListBehindItCloses() throws Exception {
		// The controller is kept so the list's lifecycle can be driven after the detail screen
		// opens.
		ActivityController<DownloadAppListActivity> list = Robolectric.buildActivity(DownloadAppListActivity.class).setup();
		final ListView listView = (ListView) list.get().findViewById(R.id.app_list);
		TestHost.idleUntil(() -> listView.getAdapter().getCount() == 2);
		listView.performItemClick(null, 1, 0);
		AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		final TextView button = (TextView) activity.findViewById(R.id.app_detail_button);
		// Starts the download for the app shown.
		button.performClick();
		// Closes the list while the download runs, so the wait below shows the detail screen still
		// gets updates without it.
		list.pause().stop().destroy();
		// No assertion follows; the test passes once the button text becomes 安装.
		TestHost.idleUntil(() -> "安装".equals(button.getText().toString()));
	}
}
