/*
 * Stores name/value text pairs in one SQLite table, with insert, query by name and update. open()
 * must run first: it takes a writable database from the helper, whose onOpen creates the table.
 * Until then, or after a disk I/O error, insert and update return 0 and query returns null without
 * touching disk. Insert, update and close hold one static lock shared by every instance; query
 * does not.
 */
package com.garvotor.outsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

public final class LocalSettingManager {

	private static final byte[] lock = new byte[] {};

	private SQLiteDatabase database;
	private String idColumn;
	private LocalSettingOpenHelper openHelper;
	String createTableSql;

	private String logTag;
	private String databaseName;
	private String tableName;
	private int databaseVersion;

	private String nameColumn;
	private String valueColumn;

	public LocalSettingManager(Context context) {

		idColumn = "_id";
		nameColumn = "name";
		valueColumn = "value";

		logTag = "qhopensdk.SqliteManager";
		databaseName = "qhopensdk";
		tableName = "LocalSetting";
		databaseVersion = 1;
		createTableSql = "create table if not exists "
				+ tableName
				+ "(_id integer primary key autoincrement," + nameColumn
				+ " text not null," + valueColumn
				+ " text not null);";
		openHelper = new LocalSettingOpenHelper(this, context, databaseName,
				databaseVersion);
	}

	/**
	 * Returns the new row id, or 0 when no database is open. The name column has no unique
	 * constraint, so inserting an existing name adds a second row.
	 */
	public final long insert(String name, String value) {
		long result = 0;
		if (database == null) {
			return result;
		}

		synchronized (lock) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(nameColumn, name);
			contentValues.put(valueColumn, value);
			result = database.insert(tableName, null, contentValues);
		}
		return result;
	}

	/**
	 * Returns null when not open. Otherwise the caller owns the returned cursor and must close it.
	 * A null name is matched as the text "null".
	 */
	public final Cursor query(String name) {
		Cursor cursor = null;
		if (database == null) {
			return cursor;
		}

		String querySql = "select * from " + tableName + " where "
				+ nameColumn + " = ?";

		cursor = database.rawQuery(querySql, new String[] { String.valueOf(name) });
		return cursor;
	}

	/**
	 * A disk I/O error leaves the field null, so later calls become no-ops rather than failing.
	 */
	public final void open() {
		try {
			database = openHelper.getWritableDatabase();
		} catch (SQLiteDiskIOException e) {
			String temp = logTag + "LocalSettingManager open error: "
					+ e.toString();
			Logger.warn();
			database = null;
		}
	}

	/**
	 * Returns the number of rows changed. 0 means no row has that name (or no database is open),
	 * which a caller can use to decide to insert instead.
	 */
	public final long update(String name, String value) {
		long result = 0;
		if (database == null) {
			return result;
		}

		synchronized (lock) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(valueColumn, value);
			String[] args = {
				name
			};
			result = database.update(tableName, contentValues, nameColumn
					+ " = ?", args);
		}
		return result;
	}

	public final void close() {
		synchronized (lock) {
			if (database != null) {
				database.close();
			}
		}
	}

}
