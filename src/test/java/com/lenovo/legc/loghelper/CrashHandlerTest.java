package com.lenovo.legc.loghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashIsWrittenToTheLogFileAndHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.lenovo.mgc", app.getPackageName());
		final AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handedOn.set(e);
			}
		});
		try {
			CrashHandler.init(app);
			IllegalStateException crash = new IllegalStateException("boom-in-test");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn.get());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}

		File dir = new File(Environment.getExternalStorageDirectory(), Directory.LOG_ROOT_DIR + "/com.lenovo.mgc");
		File[] logs = dir.listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("log\\d{19}\\.txt"));
		String text = FileUtils.readFileToString(logs[0]);
		assertTrue(text.contains("[mgc] CrashHandler::uncaughtException"));
		assertTrue(text.contains("IllegalStateException: boom-in-test"));
	}
}
