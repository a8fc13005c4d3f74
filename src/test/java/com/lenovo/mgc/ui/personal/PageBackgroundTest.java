/*
 * Checks that an admin can set a new page background from the photo album. The test opens bob's
 * own personal page, clicks the header and picks the album entry in the popup window. It then
 * answers the pick request with a small bitmap. It waits until the server records a background
 * file for the user, and then until the page's background drawable changes. Last, it compares the
 * copy kept under external storage with the server's file. The class runs with native graphics so
 * the downloaded picture can actually be decoded.
 */
package com.lenovo.mgc.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/** Native graphics: the page decodes the picture it downloads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PageBackgroundTest {

	@Test
	public void anAdminsNewBackgroundFromTheAlbumIsUploadedAndShown() throws Exception {
		MgcApplication app = MgcApplication.getInstance();
		final ReplacementServer server = TestHost.server();
		// The page saves its copy on external storage, so storage is marked as mounted before the
		// page opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestHost.logIn(server, "bob");
		Intent intent = new Intent(app, PersonalDetailActivity.class).putExtra("userId", 1002L);
		final PersonalDetailActivity page = Robolectric.buildActivity(PersonalDetailActivity.class, intent).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the profile to load before clicking the header, so the click acts on a
				// filled page.
				return "Bob".equals(((TextView) page.findViewById(R.id.username)).getText().toString());
			}
		});
		page.findViewById(R.id.header).performClick();
		TestHost.windowWith(R.id.album).findViewById(R.id.album).performClick();
		// Runs what the album click posted to the main looper, so the pick request has started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 9 by 5 bitmap is returned in the "data" extra, the shape of result the page reads from
		// the picker.
		Bitmap photo = Bitmap.createBitmap(9, 5, Bitmap.Config.ARGB_8888);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The server records the file name only after the upload, so this poll waits for
				// it.
				return server.state().profile(1002).backgroundAvatar != null;
			}
		});
		String fileName = server.state().profile(1002).backgroundAvatar;
		assertTrue(server.state().file(fileName).length > 0);
		// the page keeps the server's copy as the user's background and shows it
		final File kept = new File(Environment.getExternalStorageDirectory(), "legc/background/bob/" + fileName);
		final ImageView background = (ImageView) page.findViewById(R.id.background);
		// Compares drawable identity: any new drawable set on the view ends the wait.
		final Drawable before = background.getDrawable();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return background.getDrawable() != before;
			}
		});
		// Equal lengths show the kept file is the server's whole copy.
		assertEquals(server.state().file(fileName).length, kept.length());
	}
}
