/*
 * Starts the replacement server through TestHost and, when the start.user property is set, logs
 * that user in. It then builds LoadingActivity and runs the main looper for five seconds of looper
 * time. If that activity started another, the test builds the next one from the recorded intent
 * and lets it settle in real time so the server's answers can arrive. Finally it prints the
 * requests served, the screen's class and every visible non-blank text, and draws the decor view
 * into a PNG in target/. Nothing is asserted, so a failure shows only as an exception.
 */
package com.lenovo.mgc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.ui.login.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ReplacementServer;

/**
 * The start: the app in its host (Robolectric) with the replacement server running. The
 * application starts, then the launcher LoadingActivity, then the screen it opens. Prints that
 * screen and its visible texts and saves a picture of it in target/. With -Dstart.user=alice the
 * seeded user is already logged in. Run: mvn test -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		ReplacementServer server = TestHost.server();
		String userName = System.getProperty("start.user");
		if (userName != null && userName.length() > 0) {
			TestHost.logIn(server, userName);
		}

		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// idleFor advances the looper's clock, so delayed posts due within five seconds run
		// without waiting that long in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(MgcApplication.getInstance()).getNextStartedActivity();
		if (next != null) {
			// The intent holds only a class name. The class is loaded by reflection and checked to
			// be an Activity before Robolectric builds it with that intent as its starting intent.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			settle();
		}

		System.out.println("Served: " + server.requests());
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		File picture = new File("target", "start-" + screen.getClass().getSimpleName() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + picture.getAbsolutePath());
	}

	/** Lets the screen's requests to the server come back: a few seconds of idling. */
	private static void settle() throws InterruptedException {
		// 30 rounds of 100 ms of looper time plus 100 ms of real sleep give background HTTP
		// threads about three real seconds to post their answers to the main looper.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void printTexts(View view) {
		// isShown is false for a hidden view and for everything under it, so the whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("  " + text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
