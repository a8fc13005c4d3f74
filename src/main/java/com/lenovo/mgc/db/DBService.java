/*
 * Opens the app's single SQLite database through ORMLite and owns TABLES, the list of entity
 * classes that makes up the schema. getInstance lazily builds one instance for the whole process,
 * and the nested provider hands that same instance to Guice injections. createTables and
 * dropTables walk TABLES and are shared with DBHelper, so both helpers build the same schema
 * whichever opens the database first. A version change drops every table and recreates it empty.
 */
package com.lenovo.mgc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.ProvidedBy;
import com.google.inject.Provider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.db.table.TActivityCache;
import com.lenovo.mgc.db.table.TAlbumData;
import com.lenovo.mgc.db.table.TAtUserHistory;
import com.lenovo.mgc.db.table.TDownloadHistory;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.db.table.TListCache;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.db.table.TMainFactoryCache;
import com.lenovo.mgc.db.table.TRecruitCache;
import com.lenovo.mgc.db.table.TResourceItem;
import com.lenovo.mgc.db.table.TSearchGroupHistory;
import com.lenovo.mgc.db.table.TServerInfo;
import com.lenovo.mgc.db.table.TStranger;
import com.lenovo.mgc.db.table.TUser;

import java.sql.SQLException;

/**
 * 数据库服务，整个应用共用一个实例。库名和版本取自资源 db_name、db_version。
 * 通过 Guice 注入时（@Inject DBService）得到的也是 getInstance 的同一个实例。
 */
@ProvidedBy(DBService.DBServiceProvider.class)
public class DBService extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DBService";

	/**
	 * 库中所有的表
	 */
	static final Class<?>[] TABLES = { TLoginInfo.class, TServerInfo.class,
			StatusBarNotify.class, TAlbumData.class, TAtUserHistory.class,
			TEditorProductMenu.class, TSearchGroupHistory.class,
			TListCache.class, TUser.class, TStranger.class,
			TActivityCache.class, TRecruitCache.class, TDownloadHistory.class,
			TResourceItem.class, TDraftList.class, TMainFactoryCache.class };

	/**
	 * Set once by getInstance and then reused for every caller.
	 */
	private static DBService instance;

	/**
	 * The name comes from the db_name string resource and the version from the db_version integer
	 * resource; raising the version makes onUpgrade discard all data.
	 */
	private DBService(Context context) {
		super(context, context.getString(R.string.db_name), null, context
				.getResources().getInteger(R.integer.db_version));
	}

	public static synchronized DBService getInstance(Context context) {
		if (instance == null) {
			// The application context is stored because this singleton lives as long as the
			// process, and a caller's activity must not be held that long.
			instance = new DBService(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Checked SQLExceptions are rethrown unchecked, so a failed schema build aborts
			// opening the database.
			createTables(connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "DBService::onCreate SQLException", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 升级时删除所有表再重建，缓存的数据全部丢弃
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			dropTables(connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "DBService::onUpgrade SQLException", e);
			throw new RuntimeException(e);
		}
		// Rebuilds the tables only after all drops succeeded; a failed drop throws before this
		// point.
		onCreate(database, connectionSource);
	}

	/**
	 * 清空一张表
	 */
	public <T> int clearTable(Class<T> clazz) throws SQLException {
		// Deletes every row but keeps the table itself, and returns the count that ORMLite
		// reports.
		return TableUtils.clearTable(getConnectionSource(), clazz);
	}

	/**
	 * IfNotExists makes this a no-op for tables already present, so it is harmless when another
	 * helper built the schema first.
	 */
	static void createTables(ConnectionSource connectionSource) throws SQLException {
		for (Class<?> table : TABLES) {
			TableUtils.createTableIfNotExists(connectionSource, table);
		}
	}

	static void dropTables(ConnectionSource connectionSource) throws SQLException {
		for (Class<?> table : TABLES) {
			// ignoreErrors is true, so a table that is already missing does not stop the remaining
			// drops.
			TableUtils.dropTable(connectionSource, table, true);
		}
	}

	/**
	 * Guice calls get() wherever a DBService is injected, so injection and getInstance share one
	 * object.
	 */
	static class DBServiceProvider implements Provider<DBService> {

		@Inject
		private Context context;

		@Override
		public DBService get() {
			return DBService.getInstance(context);
		}
	}
}
