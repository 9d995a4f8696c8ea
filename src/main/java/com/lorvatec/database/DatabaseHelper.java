/*
 * Names the SQLite file and defines its schema. onCreate runs only when the file does not yet
 * exist and creates four tables, each keyed by an autoincrement id. The version is 1, and
 * onUpgrade leaves the stored tables unchanged.
 */
package com.lorvatec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(final Context context) {
		super(context, DatabaseHelper.DB_NAME, null, DatabaseHelper.DB_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// SQLite does not enforce varchar lengths, so values longer than 20 characters are stored
		// in full; only the not null constraints are checked.
		db.execSQL("create table NetworkInfo(id Integer Primary Key Autoincrement , "
				+ "ChangeTime varchar(20) not null , "
				+ "NetworkType varchar(20) not null);");
		db.execSQL("create table ApplicationInfo(id Integer Primary Key Autoincrement , "
				+ "ApplicationStartTime varchar(20) not null , "
				+ "ApplicationEndTime varchar(20) not null);");
		db.execSQL("create table PageInfo(id Integer Primary Key Autoincrement , "
				+ "PageName varchar(20) not null , "
				+ "ContentTag varchar(20) not null , "
				+ "PageStartTime varchar(20) not null , "
				+ "PageEndTime varchar(20) not null, "
				+ "FromPage varchar(20), ToPage varchar(20), PathURL char(120));");
		db.execSQL("create table EventInfo(id Integer Primary Key Autoincrement , "
						+ "EventName varchar(20) not null , "
						+ "EventContent varchar(20) not null , "
						+ "EventOwnedPage varchar(20) not null , "
						+ "EventHappenTime varchar(20) not null);");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {

	}

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "ApplicationMonitoring.db";

}
