/*
 * Tests the settings area with Robolectric and a stub server: the version check and its ignore
 * rule, the notification and download switches, temp-file cleaning, the help and about pages,
 * logout and the chat options page. Each test logs in and resets the ignored version code to 0, so
 * a version ignored in one test does not hide the prompt in another. nextStarted() idles until the
 * app has started an activity and takes that intent off the queue. Each screen is then built from
 * the intent the previous screen started, following the path a user would take.
 */
package com.lenovo.mgc.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.legc.protocolv4.push.PushOfficialNotification;
import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.push.PushHelper;
import com.lenovo.mgc.service.download.DownloadManager;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.ui.about.AboutActivity;
import com.lenovo.mgc.ui.login.LoadingActivity;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.lenovo.mgc.ui.update.UpdateNotifyActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.SettingPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() {
		// A logged-in session is needed by every screen reached from the settings.
		app = MgcApplication.getInstance();
		server = TestHost.server();
		TestHost.logIn(server, "alice");
		// Resets the version code the user chose to ignore, because the check compares the
		// server's latest code against it.
		app.setVersionCodeForUpdate(0);
	}

	/** The next Activity started, once the app has started one. */
	private Intent nextStarted() throws Exception {
		// A one-slot array lets the anonymous Callable hand the intent back. Each poll removes the
		// next started activity from the shadow's queue, so an intent is consumed as soon as it is
		// seen.
		final Intent[] next = new Intent[1];
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void theSettingsCheckSaysUpToDateOrOpensTheUpdateScreenWhoseIgnoreIsKept() throws Exception {
		// The settings screen is opened from the main menu's settings entry, not built directly.
		Robolectric.buildActivity(MainMenuActivity.class).setup().get().findViewById(R.id.settings_layout).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted()).setup().get();
		settings.findViewById(R.id.checkUpdate).performClick();
		// At first the stub server reports no newer version. The check only shows the "already
		// newest" toast, and no activity is started.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.already_new_version).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(app).getNextStartedActivity());

		// With a latest code of 2, the same button opens the update screen. The server result is
		// passed to it as a serializable PUpdateResult.
		server.state().setLatestVersionCode(2);
		settings.findViewById(R.id.checkUpdate).performClick();
		Intent update = nextStarted();
		assertEquals(UpdateNotifyActivity.class.getName(), update.getComponent().getClassName());
		assertEquals(2, ((PUpdateResult) update.getSerializableExtra(ConstantUtils.CHECK_UPDATE_RESULT)).getVersionCode());

		UpdateNotifyActivity notify = Robolectric.buildActivity(UpdateNotifyActivity.class, update).setup().get();
		assertEquals(notify.getString(R.string.update_new_version, 2),
				((TextView) notify.findViewById(R.id.update_version_tv)).getText().toString());
		// Ignoring finishes the update screen and stores 2 as the ignored version code, which is
		// what later checks compare against.
		notify.findViewById(R.id.update_ignore).performClick();
		assertTrue(notify.isFinishing());
		assertEquals(2, app.getVersionCodeForUpdate());
	}

	@Test
	public void theHomeScreenPromptsOnStartForANewerVersionNotIgnored() throws Exception {
		server.state().setLatestVersionCode(2);
		// The main menu checks for an update when it starts. nextUpdateScreen() skips any other
		// activities the menu starts on the way.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		Intent update = nextUpdateScreen();
		assertEquals(2, ((PUpdateResult) update.getSerializableExtra(ConstantUtils.CHECK_UPDATE_RESULT)).getVersionCode());
		Robolectric.buildActivity(UpdateNotifyActivity.class, update).setup().get()
				.findViewById(R.id.update_ignore).performClick();

		// the ignored version no more, the next one again, and taken from the market
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// The second start must reach the update check. Waiting for the second checkupdate request
		// lets the ignored version 2 be handled before the code is raised to 3.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Collections.frequency(server.requests(), "/legc3/checkupdate") == 2;
			}
		});
		server.state().setLatestVersionCode(3);
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		update = nextUpdateScreen();
		assertEquals(3, ((PUpdateResult) update.getSerializableExtra(ConstantUtils.CHECK_UPDATE_RESULT)).getVersionCode());
		// For version 3 "update now" is chosen, which opens the app's market page by package name.
		// The ignored code stays at 2 because nothing was ignored this time.
		Robolectric.buildActivity(UpdateNotifyActivity.class, update).setup().get()
				.findViewById(R.id.update_now).performClick();
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		assertEquals(2, app.getVersionCodeForUpdate());
	}

	/**
	 * Takes started activities one by one and drops those that are not the update screen. It keeps
	 * waiting until an update screen appears.
	 */
	private Intent nextUpdateScreen() throws Exception {
		while (true) {
			Intent next = nextStarted();
			if (UpdateNotifyActivity.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
	}

	@Test
	public void theSwitchesAreKeptAndTheirOwnersReadThem() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.statusbar_notification).performClick();
		Intent intent = nextStarted();
		StatusBarNotificationSettingActivity notifications = Robolectric
				.buildActivity(StatusBarNotificationSettingActivity.class, intent).setup().get();
		CheckBox managerReply = (CheckBox) notifications.findViewById(R.id.manager_reply_notification);
		// The manager-reply switch starts on and the dynamic switch starts off. One click turns
		// manager replies off before any push is sent.
		assertTrue(managerReply.isChecked());
		assertFalse(((CheckBox) notifications.findViewById(R.id.dynamic_notification)).isChecked());
		managerReply.performClick();

		// the helper keeps the application of the test that made it; this test's is the process's one
		PushHelper.getInstance(app).context = app;
		// With manager replies off, an official notification sends no broadcast. After the switch
		// is clicked back on, the same push sends the status-bar broadcast.
		PushHelper.getInstance(app).send(new PushOfficialNotification());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		managerReply.performClick();
		PushHelper.getInstance(app).send(new PushOfficialNotification());
		assertEquals("com.mgc.STATUS_BAR_ACTION", shadowOf(app).getBroadcastIntents().get(0).getAction());

		settings.findViewById(R.id.download_setting).performClick();
		DownloadSettingActivity download = Robolectric.buildActivity(DownloadSettingActivity.class, nextStarted())
				.setup().get();
		((CheckBox) download.findViewById(R.id.download_wifi_step)).performClick();
		// Unticking the Wi-Fi switch is written at once to SettingPreferences. A newly built
		// download page reads it back as unticked, while the delete-package switch keeps its
		// ticked default.
		assertFalse(new SettingPreferences(app).getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY));
		download = Robolectric.buildActivity(DownloadSettingActivity.class).setup().get();
		assertFalse(((CheckBox) download.findViewById(R.id.download_wifi_step)).isChecked());
		assertTrue(((CheckBox) download.findViewById(R.id.del_app_package)).isChecked());
	}

	@Test
	public void cleaningRemovesTheFilesAndClearsTheDownloadRecords() throws Exception {
		// An empty file is placed in the app's download folder, and a download record naming it is
		// inserted. Cleaning must then remove both.
		File downloads = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.DOWNLOAD_DIR);
		downloads.mkdirs();
		File apk = new File(downloads, "a.apk");
		new FileOutputStream(apk).close();
		ContentValues record = new ContentValues();
		record.put("file_name", "a.apk");
		record.put("download_status", 3);
		assertTrue(app.getContentResolver().insert(DownloadManager.CONTENT_URI, record) != null);

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.cleanTempFile).performClick();
		CleanTempFileContentActivity clean = Robolectric
				.buildActivity(CleanTempFileContentActivity.class, nextStarted()).setup().get();
		clean.findViewById(R.id.clear_all_log).performClick();
		// The toast appears only once cleaning has finished, so waiting for it orders the file
		// checks after the work.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.temp_clean_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
		// Cleaning the records is left to DownloadService through a start intent with request type
		// 8. Robolectric does not run started services by itself, so the service is built and sent
		// that intent by hand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(8, service.getIntExtra("request_type", -1));
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		Cursor left = app.getContentResolver().query(DownloadManager.CONTENT_URI, null, null, null, null);
		// After the service has run, the download table is empty. The cursor is closed since
		// nothing else releases it.
		assertEquals(0, left.getCount());
		left.close();
	}

	@Test
	public void helpShowsItsPageAndAboutTheVersion() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, nextStarted()).setup().get();
		// The help page loads a file URL under the asset root. Opening the path after that prefix
		// fails with an IOException if no such asset is packaged.
		String url = shadowOf((WebView) help.findViewById(R.id.verify_text)).getLastLoadedUrl();
		app.getAssets().open(url.substring("file:///android_asset/".length())).close();

		settings.findViewById(R.id.btn_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
		// The about page shows the version name the test build carries, "1.0".
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void logoutClearsTheLoginAndGoesBackToTheLoginScreen() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logging out writes status 2 and an empty session id to the stored login info. It also
		// finishes the settings screen and starts LoadingActivity.
		settings.findViewById(R.id.btn_logout).performClick();
		TLoginInfo loginInfo = new LoginManager(app).getLoginInfo();
		assertEquals(2, loginInfo.getStatus());
		assertEquals("", loginInfo.getSessionId());
		assertTrue(settings.isFinishing());
		assertEquals(LoadingActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void chatSettingShowsTheChatOptionsItIsGiven() {
		// The chat options are set before the activity is built, because the page reads them when
		// it is created. Each checkbox must mirror its option.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNoticeBySound(false);
		options.setNoticedByVibrate(true);
		options.setUseSpeaker(false);
		ChatSettingActivity chat = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
		assertFalse(((CheckBox) chat.findViewById(R.id.rl_switch_sound)).isChecked());
		assertTrue(((CheckBox) chat.findViewById(R.id.rl_switch_vibrate)).isChecked());
		assertFalse(((CheckBox) chat.findViewById(R.id.rl_switch_speaker)).isChecked());
	}
}
