/*
 * Opens the SQLite database that holds the APK download log, creates its single table through
 * ORMLite and hands out one shared helper instance. Callers obtain the helper with getHelper,
 * which counts users, and release it with close. The connection and the cached DAO are dropped
 * only when the last user closes, after which getHelper builds a fresh instance.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadAPkDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "downloadapklog.db";
	/**
	 * Raising this value makes onUpgrade drop and recreate the table, which discards every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 9;

	private Dao<DownloadApkEntity, Integer> simpleDao = null;
	private static DownloadAPkDatabaseHelper helper = null;
	/**
	 * Counts getHelper calls not yet matched by close; it is static, so it is shared by whichever
	 * instance is current.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private DownloadAPkDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DownloadAPkDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DownloadAPkDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return helper;
	}

	@Override
	public void close() {
		// Only the call that brings the count to zero closes the database; for example, two
		// getHelper calls followed by one close leave it open.
		if (usageCounter.decrementAndGet() == 0) {
			super.close();
			simpleDao = null;
			helper = null;
		}
	}

	public Dao<DownloadApkEntity, Integer> getDownloadAPkEntityDao() throws SQLException {
		// The DAO is created once and cached until the helper is fully closed.
		if (simpleDao == null) {
			simpleDao = getDao(DownloadApkEntity.class);
		}
		return simpleDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(DownloadAPkDatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, DownloadApkEntity.class);
		} catch (SQLException e) {
			Log.e(DownloadAPkDatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrown unchecked so that opening the database fails, instead of going on without
			// the table.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DownloadAPkDatabaseHelper.class.getName(), "onUpgrade");
			// Drops the table with errors ignored, then recreates it, so upgrading from any older
			// version deletes all download records instead of migrating them.
			TableUtils.dropTable(connectionSource, DownloadApkEntity.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(DownloadAPkDatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}
}
