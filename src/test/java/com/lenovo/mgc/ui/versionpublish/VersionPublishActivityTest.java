/*
 * Exercises the version-publish screen and its download service end to end against the replacement
 * server. Notes 1.2 is installed through the shadow package manager, and network() switches
 * between Wi-Fi and mobile. open() builds the screen and creates DownloadService. Each test clicks
 * the row's button, calls TestHost.deliver on the service, and waits for the button text or for
 * the download record in DownloadManager's provider. The tests cover a download that pauses when
 * Wi-Fi goes and resumes to an exact copy, the install that follows, an offer ignored for good,
 * and a file that the server no longer has.
 */
package com.lenovo.mgc.ui.versionpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.service.download.DownloadManager;
import com.lenovo.mgc.service.download.DownloadService;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class VersionPublishActivityTest {

	private MgcApplication app;
	private ReplacementServer server;
	/**
	 * Set by open(); null until a test calls it.
	 */
	private VersionPublishActivity screen;
	/**
	 * Set by open(), which only creates the service, so the test itself steps it through
	 * TestHost.deliver.
	 */
	private ServiceController<DownloadService> service;

	@Before
	public void setUp() {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		TestHost.logIn(server, "alice");
		// the device: its SD card, and Notes 1.2 installed
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version code 12 is what the server's Notes 1.3 is compared against; the first test
		// expects the row's button to read app_update.
		install("com.example.notes", 12, "1.2");
		// on a mobile network (the app keeps the last Wi-Fi state it was told in a static)
		network(ConnectivityManager.TYPE_MOBILE);
	}

	@Test
	public void aNewVersionDownloadsStopsWhenWifiGoesContinuesFromThereAndIsInstalled() throws Exception {
		// On Wi-Fi before opening, so the click in this test starts the download with no
		// confirmation window.
		network(ConnectivityManager.TYPE_WIFI);
		final TextView button = open("Notes");
		assertEquals(app.getString(R.string.app_update), button.getText().toString());
		((View) button.getParent()).performClick();
		// The server logging a request for resource 602, the Notes 1.3 download, shows the
		// download has begun before the network drops.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.state().downloadsOf(1001).contains(602L);
			}
		});

		// downloads over Wi-Fi only: the Wi-Fi goes before the first bytes arrive
		network(ConnectivityManager.TYPE_MOBILE);
		TestHost.deliver(service);
		waitForButton(button, R.string.app_continue_download);
		// A length strictly between 0 and the file's size shows that some bytes were kept and the
		// rest remain; 0 would mean nothing arrived and the full size would mean nothing was
		// stopped.
		long stoppedAt = downloadRow(DownloadManager.COLUMN_DOWNLOAD_LENGTH);
		byte[] apk = server.state().file("notes_1.3.apk");
		assertTrue(stoppedAt > 0 && stoppedAt < apk.length);

		// Back on Wi-Fi, a second click on the row continues the download from the stored length.
		network(ConnectivityManager.TYPE_WIFI);
		((View) button.getParent()).performClick();
		TestHost.deliver(service);
		// no root and no NAC here: the download waits for the user to install it
		waitForButton(button, R.string.app_install);
		File file = downloadedFile();
		// Byte equality with the served APK shows the resumed part joined the kept part with no
		// gap or repeat.
		assertTrue(Arrays.equals(apk, FileUtils.readFileToByteArray(file)));

		((View) button.getParent()).performClick();
		// The install click goes through startActivityForResult with a VIEW intent for the
		// package-archive type on the downloaded file's Uri.
		ShadowActivity.IntentForResult installer = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
		assertEquals("application/vnd.android.package-archive", installer.intent.getType());
		assertEquals(Uri.fromFile(file), installer.intent.getData());

		// the installer has put the new version on the device
		install("com.example.notes", 13, "1.3");
		// Delivered to the receivers declared in the manifest, as the system does after an
		// install; the wait below then expects STATUS_INSTALL_FINISH and the update header hidden.
		TestHost.broadcastToManifest(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		TestHost.deliver(service);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return downloadRow(DownloadManager.COLUMN_DOWNLOAD_STATUS) == DownloadManager.STATUS_INSTALL_FINISH
						&& screen.findViewById(R.id.download_update_title_layout).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void anIgnoredVersionLeavesTheListAndStaysAway() throws Exception {
		open("Notes");
		// the other offers: Phone A1 is not on this device, Notes 1.2 is the version it has
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The adapter count includes header and footer views, so they are subtracted, leaving
		// exactly one data row.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		screen.findViewById(R.id.submit).performClick();
		final View row = TestHost.rowWith(list, R.id.group_name, "Notes");
		// The delete icon asks first; clicking know_layout in the window it opens confirms
		// ignoring this version.
		row.findViewById(R.id.down_del_iv).performClick();
		TestHost.windowWith(R.id.know_layout).findViewById(R.id.know_layout).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row.findViewById(R.id.version_publish_root).getVisibility() == View.GONE;
			}
		});

		// A fresh screen shows the empty tip, so the ignored version stays away across screens
		// instead of only being hidden in the old list.
		final VersionPublishActivity again = Robolectric.buildActivity(VersionPublishActivity.class).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aFileTheServerNoLongerHasStopsTheDownloadForLater() throws Exception {
		TextView button = open("Notes");
		// With no bytes stored under this name, the download request for it fails.
		server.state().putFile("notes_1.3.apk", null);
		((View) button.getParent()).performClick();
		// On the mobile network from setUp, a window with a checkbox asks before downloading; its
		// confirm button lets the download go ahead.
		TestHost.windowWith(R.id.checkbox).findViewById(R.id.confirm).performClick();
		TestHost.deliver(service);
		waitForButton(button, R.string.app_continue_download);
		assertEquals(app.getString(R.string.download_nework_error), ShadowToast.getTextOfLatestToast());
		// The record is paused rather than removed, which is why the button offers to continue.
		assertEquals(DownloadManager.STATUS_PAUSED, downloadRow(DownloadManager.COLUMN_DOWNLOAD_STATUS));
	}

	/** Opens the screen, starts the download service as it does and waits for the app's row; its button. */
	private TextView open(String appName) throws Exception {
		// Kept in the field so that later helpers and assertions reach this screen.
		screen = Robolectric.buildActivity(VersionPublishActivity.class).setup().get();
		service = Robolectric.buildService(DownloadService.class).create();
		TestHost.deliver(service);
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The rows come from the server asynchronously, so the list is polled until the Notes row
		// exists.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(list, R.id.group_name, "Notes") != null;
			}
		});
		// The label sits in download_tv, but clicks belong to its parent, which is why the tests
		// call performClick on getParent().
		return (TextView) TestHost.rowWith(list, R.id.group_name, appName).findViewById(R.id.download_tv);
	}

	/**
	 * Compares with the resource string, so the check follows the app's own wording rather than a
	 * fixed text.
	 */
	private void waitForButton(final TextView button, final int text) throws Exception {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(text).equals(button.getText().toString());
			}
		});
	}

	/** A column of the download record of Notes 1.3. */
	private long downloadRow(String column) {
		// Resource 602 is the Notes 1.3 download. Every column is read as a long, status included,
		// and a missing row fails the assertion instead of failing on the cursor.
		Cursor cursor = app.getContentResolver().query(DownloadManager.CONTENT_URI, null, "resource_id=?",
				new String[] { "602" }, null);
		try {
			assertTrue(cursor.moveToFirst());
			return cursor.getLong(cursor.getColumnIndexOrThrow(column));
		} finally {
			cursor.close();
		}
	}

	/** The file the download record of Notes 1.3 names, in the download folder on the SD card. */
	private File downloadedFile() {
		Cursor cursor = app.getContentResolver().query(DownloadManager.CONTENT_URI, null, "resource_id=?",
				new String[] { "602" }, null);
		try {
			assertTrue(cursor.moveToFirst());
			String folder = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_PATH));
			// The folder is checked apart from the name, so a wrong storage location fails with
			// the path in the message.
			assertTrue(folder, folder.endsWith("/legc/download"));
			return new File(folder, cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_NAME)));
		} finally {
			cursor.close();
		}
	}

	private void install(String packageName, int versionCode, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The shadow package manager then answers for this package with these versions; the first
		// test's second call with version 13 replaces the entry for the same package name.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The device is now on this network, and says so as Android does. */
	private void network(int type) {
		// Changes what getActiveNetworkInfo answers, then broadcasts the change and runs the main
		// looper, so that receivers have reacted before the method returns.
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
