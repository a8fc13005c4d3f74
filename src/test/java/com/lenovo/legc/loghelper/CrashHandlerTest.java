/*
 * Robolectric test that the application installs CrashHandler as the default uncaught-exception
 * handler. Handing that handler an exception must write exactly one file under the log root's
 * directory for the app's package. The file name must be log followed by 19 digits and .txt, and
 * its text must contain the handler's tag line and the exception's type and message.
 */
package com.lenovo.legc.loghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.lenovo.mgc.MgcApplication;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void theApplicationWritesACrashToTheLogFile() throws Exception {
		// MgcApplication installs the handler when it starts
		assertEquals("com.lenovo.mgc", MgcApplication.getInstance().getPackageName());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);

		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-in-test"));

		File dir = new File(Environment.getExternalStorageDirectory(), Directory.LOG_ROOT_DIR + "/com.lenovo.mgc");
		File[] logs = dir.listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("log\\d{19}\\.txt"));
		String text = FileUtils.readFileToString(logs[0]);
		assertTrue(text.contains("[mgc] CrashHandler::uncaughtException"));
		assertTrue(text.contains("IllegalStateException: boom-in-test"));
	}
}
