/*
 * Plants a version-4 database that holds only a bare TABLE_UPDATE_ITEM_INFO, then runs the module
 * set-up. It checks that the database was upgraded to DATABASE_VERSION with both the item table
 * and the package-list table present.
 */
package com.lenovo.viberlite.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.viberlite.ModuleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The updater module's table on a device that kept it from an older version. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	@Test
	public void aVersion4DatabaseIsUpgradedWhenTheModuleStarts() {
		Application app = RuntimeEnvironment.getApplication();
		// The database is created under DbHelper's own name, so the helper opens this file instead
		// of creating a fresh one.
		SQLiteDatabase old = app.openOrCreateDatabase(DbHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE " + DbHelper.TABLE_UPDATE_ITEM_INFO + "(_id INTEGER PRIMARY KEY)");
		old.setVersion(4);
		old.close();

		// Only the set-up's database step matters here; the service it creates is destroyed at
		// once.
		ModuleHost.setUp().destroy();

		SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
		assertEquals(DbHelper.DATABASE_VERSION, db.getVersion());
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN (?, ?)",
				new String[] { DbHelper.TABLE_UPDATE_ITEM_INFO, DbHelper.TABLE_PKG_LIST });
		// The IN query returns one row per table that exists, so 2 means both tables are there
		// after the upgrade.
		assertEquals(2, tables.getCount());
		tables.close();
	}
}
