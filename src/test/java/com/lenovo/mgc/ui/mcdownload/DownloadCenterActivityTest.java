/*
 * Runs the download centre end to end against the replacement server. It logs in, marks external
 * storage as mounted, reports a connected Wi-Fi network, then opens the screen and creates a
 * DownloadService. It polls until the list fills and clicks one row's download button.
 * TestHost.deliver is called on the service at every later poll, and the helper downloaded reads
 * the download provider to see when the file has fully arrived. The last wait checks that the
 * row's button text changes to install on the open screen, with no reopen.
 */
package com.lenovo.mgc.ui.mcdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.service.download.DownloadManager;
import com.lenovo.mgc.service.download.DownloadService;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/** The older download centre: the versions of the user's groups, and one downloaded from there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterActivityTest {

	@Test
	public void theCentreOffersTheNewestOfEachAppAndDownloadsOne() throws Exception {
		final MgcApplication app = MgcApplication.getInstance();
		final ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "alice");
		// Storage and network are set before the activity and service are built, so both see
		// mounted storage and a Wi-Fi connection. The broadcast tells any receiver already
		// registered that connectivity changed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		DownloadCenterActivity screen = Robolectric.buildActivity(DownloadCenterActivity.class).setup().get();
		// The service is only created here. The TestHost.deliver calls below hand it its work, so
		// it must exist before the download button is clicked.
		final ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		DownloadContent found = null;
		// Keeps the last DownloadContent among the attached fragments. If none is attached, found
		// stays null and the poll below fails on the null content.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			found = f instanceof DownloadContent ? (DownloadContent) f : found;
		}
		final DownloadContent content = found;
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !content.getItems().isEmpty();
			}
		});
		// alice's groups: a title, Notes 1.3 and Phone A1 1.1 (the newer of two each), not installed
		ListView list = content.getListView().getRefreshableView();
		// The count includes the title row, so two apps give three items.
		assertEquals(3, content.getItems().size());
		assertNotNull(TestHost.rowWith(list, R.id.name, "Phone A1 系统"));
		View notes = TestHost.rowWith(list, R.id.name, "Notes");
		// The button reads download before the click, so the install check at the end shows a real
		// change of state.
		assertEquals(app.getString(R.string.download),
				((TextView) notes.findViewById(R.id.btn_download_text)).getText().toString());
		// Delivers once right after the click. The poll then delivers again on every pass, so the
		// service keeps receiving work while the file is still incomplete.
		notes.findViewById(R.id.btn_download).performClick();
		TestHost.deliver(service);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				TestHost.deliver(service);
				return downloaded(app) != null;
			}
		});
		// Byte-for-byte comparison with the server's copy of the file, not just a length check.
		assertTrue(Arrays.equals(server.state().file("notes_1.3.apk"), FileUtils.readFileToByteArray(downloaded(app))));
		// 服务的广播到达这一行：下载完后按钮是“安装”，不用重新打开下载中心
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				TestHost.deliver(service);
				View row = TestHost.rowWith(list, R.id.name, "Notes");
				return app.getString(R.string.install).equals(((TextView) row.findViewById(R.id.btn_download_text)).getText().toString());
			}
		});
	}

	/** The file of Notes 1.3's download record once all of it (49807 bytes) has come, else null. */
	private static File downloaded(Context app) {
		// Looks only at rows whose resource_id is 602. If no record has been written yet,
		// moveToFirst fails and the method returns null, so the caller's poll tries again.
		Cursor cursor = app.getContentResolver().query(DownloadManager.CONTENT_URI, null, "resource_id=?",
				new String[] { "602" }, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			long length = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_DOWNLOAD_LENGTH));
			File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_PATH)),
					cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_FILE_NAME)));
			// Both the recorded length and the file on disk must equal 49807. A record whose file
			// holds, say, 20000 bytes so far gives null.
			return length == 49807 && file.length() == length ? file : null;
		} finally {
			// In finally, so the cursor is also closed on the early null return.
			cursor.close();
		}
	}
}
