/*
 * Writes and reads monitoring records in the four SQLite tables that DatabaseHelper creates:
 * network changes, app sessions, page visits and events. Each method gets the shared writable
 * database through the DatabaseManager singleton and runs a single statement. The query methods
 * map every row into a new model object and return them in a raw List. getInstance keeps one DAO
 * per process, and only the context given on the first call builds the helper. A static helper
 * also joins several device identifiers into one string.
 */
package com.lorvatec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorvatec.model.ApplicationRecord;
import com.lorvatec.model.EventRecord;
import com.lorvatec.model.NetworkRecord;
import com.lorvatec.model.PageRecord;
import com.lorvatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 * 
 */
public class DatabaseDao {
	/**
	 * Instances built here have a null helper, so they rely on DatabaseManager having been created
	 * already by an instance made through getInstance.
	 */
	public DatabaseDao() {
	}

	/**
	 * 构造函数
	 */
	private DatabaseDao(final Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; contexts passed to later
	 * calls are ignored.
	 */
	public static synchronized DatabaseDao getInstance(final Context context) {
		if (DatabaseDao.instance == null) {
			DatabaseDao.instance = new DatabaseDao(context);
		}
		return DatabaseDao.instance;
	}

	/**
	 * Removes every row; with AUTOINCREMENT, SQLite does not reuse the deleted ids.
	 */
	public final void clearNetworkInfo() {
		DatabaseManager.getInstance(this.dbHelper).getDatabase()
				.execSQL("delete from NetworkInfo ;");
	}

	/**
	 * Values are bound through placeholders. Both columns are declared not null, so a null start
	 * or end time makes execSQL throw a constraint exception.
	 */
	public final void insertApplicationInfo(ApplicationRecord record) {
		DatabaseManager
				.getInstance(this.dbHelper)
				.getDatabase()
				.execSQL(
						"insert into ApplicationInfo(ApplicationStartTime,ApplicationEndTime) values (?,?)",
						new Object[] { record.getStartTime(), record.getEndTime() });
	}

	/**
	 * 事件相关操作函数
	 * 
	 * @param eventRecord
	 */
	@SuppressWarnings("unchecked")
	public final void insertEventInfo(EventRecord eventRecord) {
		DatabaseManager
				.getInstance(this.dbHelper)
				.getDatabase()
				.execSQL(
						"insert into EventInfo(EventName,EventContent,EventOwnedPage,EventHappenTime) values (?,?,?,?)",
						new Object[] { eventRecord.getEventName(),
								eventRecord.getEventContent(), eventRecord.getEventOwnedPage(),
								eventRecord.getEventHappenTime() });
	}

	public final void insertNetworkInfo(NetworkRecord record) {
		DatabaseManager
				.getInstance(this.dbHelper)
				.getDatabase()
				.execSQL(
						"insert into NetworkInfo(ChangeTime,NetworkType) values (?,?)",
						new Object[] { record.getChangeTime(), record.getNetworkType() });
	}

	/**
	 * 页面映射关系操作相关函数
	 */
	@SuppressWarnings("unchecked")
	public final void insertPageInfo(PageRecord record) {
		// FromPage, ToPage and PathURL may be null; the other four columns are declared not null.
		SQLiteDatabase db = DatabaseManager.getInstance(this.dbHelper)
				.getDatabase();
		LogUtil.log("LogTag", "------------------" + record.getPageName());
		db.execSQL(
				"insert into PageInfo(PageName,ContentTag,PageStartTime,PageEndTime,FromPage,ToPage,PathURL) values (?,?,?,?,?,?,?)",
				new Object[] { record.getPageName(), record.getContentTag(), record.getPageStartTime(),
						record.getPageEndTime(), record.getFromPage(), record.getToPage(), record.getPathUrl() });
	}

	/**
	 * Returns every row in table order, or an empty list for an empty table. Column indexes are
	 * looked up again for each row.
	 */
	public final List queryNetworkInfo() {
		List result = new ArrayList();
		NetworkRecord networkRecord = null;
		SQLiteDatabase db = DatabaseManager.getInstance(this.dbHelper)
				.getDatabase();
		Cursor cursor = db.rawQuery("select * from NetworkInfo", null);
		while (cursor.moveToNext()) {
			networkRecord = new NetworkRecord();
			networkRecord.setChangeTime(cursor.getString(cursor
					.getColumnIndex("ChangeTime")));
			networkRecord.setNetworkType(cursor.getString(cursor
					.getColumnIndex("NetworkType")));
			result.add(networkRecord);
		}
		cursor.close();
		return result;
	}

	public final void updateApplicationInfo(ApplicationRecord record) {
		SQLiteDatabase db = DatabaseManager.getInstance(this.dbHelper)
				.getDatabase();
		ContentValues values = new ContentValues();
		values.put("ApplicationStartTime", record.getStartTime());
		values.put("ApplicationEndTime", record.getEndTime());
		// Start time serves as the key. Every row with that start time gets the same end time, and
		// nothing is inserted when no row matches.
		db.update("ApplicationInfo", values, "ApplicationStartTime = ?",
				new String[] { record.getStartTime() });
	}

	/**
	 * Pairs with updateApplicationInfo, which writes the end time that this where clause tests.
	 */
	public final void deleteFinishedApplicationInfo() {
		DatabaseManager.getInstance(this.dbHelper).getDatabase()
				.execSQL("delete from ApplicationInfo where ApplicationEndTime != \"\"");
	}

	public final List queryApplicationInfo() {
		List result = new ArrayList();
		ApplicationRecord applicationRecord = null;
		SQLiteDatabase db = DatabaseManager.getInstance(this.dbHelper)
				.getDatabase();
		Cursor cursor = db.rawQuery("select * from ApplicationInfo", null);
		while (cursor.moveToNext()) {
			applicationRecord = new ApplicationRecord();
			applicationRecord.setStartTime(cursor.getString(cursor
					.getColumnIndex("ApplicationStartTime")));
			applicationRecord.setEndTime(cursor.getString(cursor
					.getColumnIndex("ApplicationEndTime")));
			result.add(applicationRecord);
		}
		cursor.close();
		return result;
	}

	public final void clearPageInfo() {
		DatabaseManager.getInstance(this.dbHelper).getDatabase()
				.execSQL("delete from PageInfo;");
	}

	public final List queryPageInfo() {
		List result = new ArrayList();
		PageRecord pageRecord = null;
		SQLiteDatabase db = DatabaseManager.getInstance(this.dbHelper)
				.getDatabase();
		Cursor cursor = db.rawQuery("select * from PageInfo", null);
		while (cursor.moveToNext()) {
			pageRecord = new PageRecord();
			pageRecord.setPageName(cursor.getString(cursor.getColumnIndex("PageName")));
			pageRecord.setContentTag(cursor.getString(cursor.getColumnIndex("ContentTag")));
			pageRecord.setPageStartTime(cursor.getString(cursor
					.getColumnIndex("PageStartTime")));
			pageRecord.setPageEndTime(cursor.getString(cursor.getColumnIndex("PageEndTime")));
			pageRecord.setFromPage(cursor.getString(cursor.getColumnIndex("FromPage")));
			pageRecord.setToPage(cursor.getString(cursor.getColumnIndex("ToPage")));
			pageRecord.setPathUrl(cursor.getString(cursor.getColumnIndex("PathURL")));

			result.add(pageRecord);
		}
		cursor.close();
		return result;
	}

	public final void clearEventInfo() {
		DatabaseManager.getInstance(this.dbHelper).getDatabase()
				.execSQL("delete from EventInfo;");
	}

	public final List queryEventInfo() {
		List result = new ArrayList();
		EventRecord eventRecord = null;
		SQLiteDatabase db = DatabaseManager.getInstance(this.dbHelper)
				.getDatabase();
		Cursor cursor = db.rawQuery("select * from EventInfo", null);
		while (cursor.moveToNext()) {
			eventRecord = new EventRecord();
			eventRecord.setEventName(cursor.getString(cursor.getColumnIndex("EventName")));
			eventRecord.setEventContent(cursor.getString(cursor
					.getColumnIndex("EventContent")));
			eventRecord.setEventOwnedPage(cursor.getString(cursor
					.getColumnIndex("EventOwnedPage")));
			eventRecord.setEventHappenTime(cursor.getString(cursor
					.getColumnIndex("EventHappenTime")));
			result.add(eventRecord);
		}
		cursor.close();
		return result;
	}

	/**
	 * Parts are joined with "-", and a null part shows up as "null". Any exception, such as a
	 * SecurityException raised without phone-state permission, makes the method return null, as
	 * does a null context.
	 */
	public static String getDeviceId(Context context) {

		if (null == context) {
			return null;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// IMEI
			String imei = tm.getDeviceId();
			// IMSI
			String sId = tm.getSubscriberId();

			String androidId = android.provider.Settings.System.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return imei + "-" + sId + "-" + androidId;
		} catch (Exception e) {

		}

		return null;

	}

	private static DatabaseDao instance = null;
	private DatabaseHelper dbHelper;

}
