/*
 * Opens the local setting database and runs the owner's create-table statement on every open, so
 * onCreate and onUpgrade have nothing to do.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class LocalSettingOpenHelper extends SQLiteOpenHelper {
	final LocalSettingManager owner;

	LocalSettingOpenHelper(final LocalSettingManager owner,
			final Context context, final String databaseName,
			final int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		this.owner = owner;
	}

	public final void onCreate(final SQLiteDatabase databases) {
	}

	/**
	 * The statement uses "if not exists", so running it on each open leaves an existing table
	 * untouched.
	 */
	public final void onOpen(SQLiteDatabase databases) {
		databases.execSQL(this.owner.createTableSql);
	}

	public final void onUpgrade(SQLiteDatabase databases, int oldVersion,
			int newVersion) {
	}
}
