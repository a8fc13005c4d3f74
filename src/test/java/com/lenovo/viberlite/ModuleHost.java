/*
 * Prepares a Robolectric device for the updater module's tests. It installs one package signed
 * with a fixed certificate, initialises and empties the module's database, and creates
 * AppDownloadService with its binder registered so that bindService reaches it. setUp must run
 * before any module activity is built. The caller owns the returned controller and destroys it
 * after the test.
 */
package com.lenovo.viberlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.lenovo.viberlite.db.AutobuildFileProvider;
import com.lenovo.viberlite.db.DbHelper;
import com.lenovo.viberlite.utils.download.AppDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The device the updater module's tests run on: 音乐 2.0.0 (versionCode 100) installed, signed
 * with the rdv2 release key; the module's table empty; its download service created and bound as
 * the system does it.
 */
public class ModuleHost {
	/** A certificate whose serial number is the rdv2 release key's (LenovoCheckKeyHandler.NEW_KEY_RELEASE). */
	private static final String RDV2_RELEASE_CERT = "MIIBaTCCARCgAwIBAgIJAJgtxRzn081TMAoGCCqGSM49BAMCMA8xDTALBgNVBAMMBHJkdjIwIBcNMjYxMjE0MTc0NzU2WhgPMjEy"
			+ "NjExMjAxNzQ3NTZaMA8xDTALBgNVBAMMBHJkdjIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASb8IInxtxNwuY40ThabCzBtmanXKQ0hGfoOuROYMZO"
			+ "XYveDKpCXIuGQxB29r5MQRMDNls6ryryxwbDz8WxaDzVo1MwUTAdBgNVHQ4EFgQUu3XbguckbDHCvmgeXmtLDp8D8dAwHwYDVR0jBBgwFoAUu3XbguckbDHC"
			+ "vmgeXmtLDp8D8dAwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAfHDLGYXoARL0rqCbmZtba8Mm43r3iXCG0ro89w+yWIgIgIYv48iXcGZCQ"
			+ "Eh6Xumle/luSpyWITVJG3+DwgdM9pBU=";

	public static ServiceController<AppDownloadService> setUp() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo music = new PackageInfo();
		music.packageName = "com.lenovo.music";
		music.versionCode = 100;
		music.versionName = "2.0.0";
		music.applicationInfo = new ApplicationInfo();
		music.applicationInfo.packageName = music.packageName;
		// The decoded certificate bytes become the package's single signature.
		music.signatures = new Signature[] { new Signature(Base64.decode(RDV2_RELEASE_CERT, Base64.DEFAULT)) };
		shadowOf(app.getPackageManager()).installPackage(music);

		// init comes before removeAll, so the database is opened, and upgraded if an older one is
		// on disk as DbHelperTest shows, before its table is emptied.
		DbHelper.init(app);
		AutobuildFileProvider.removeAll(app);

		ServiceController<AppDownloadService> service = Robolectric.buildService(AppDownloadService.class).create();
		// onBind(null) is called directly, and the shadow application hands the binder it returns
		// to any bindService for this component, since Robolectric does not bind services on its
		// own.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppDownloadService.class),
				service.get().onBind(null));
		return service;
	}
}
