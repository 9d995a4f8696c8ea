/*
 * Singleton SQLite helper that stores plain objects in tables named after their class's simple
 * name, with columns and values mapped by DaoUtils from declared fields. Each data method first
 * checks sqlite_master for the table. Inserts and updates create the table lazily. The method then
 * builds SQL by string concatenation and hands value mapping to DaoUtils. The array overloads turn
 * column/value pairs into an AND-joined where clause and forward to the string overloads. The
 * shared db field caches a writable handle reopened on demand by openDataBase, and an upgrade
 * drops all tables instead of migrating them.
 */
package com.torvolio.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torvolio.utils.XL;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @Description sqlite数据库数据操作类
 * @文件名 Dao.java
 */
public class Dao extends SQLiteOpenHelper {

	private static final String tag = Dao.class.getSimpleName();

	/**
	 * Single process-wide helper built by create or getInstance; openDataBase reads it instead of
	 * this, so it must be set before any data call.
	 */
	private static Dao instance;
	/**
	 * Cached handle used by the writing methods; after closeDataBase closes it, openDataBase
	 * reopens it because isOpen is then false.
	 */
	private SQLiteDatabase db;

	private Dao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * No tables are made here; each is created lazily by createTable the first time its class is
	 * inserted or updated.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		XL.d(tag, "oldVersion -> " + oldVersion + " newVersion -> " + newVersion);
		// Names are read into a list first and dropped afterwards, so no drop runs while the
		// sqlite_master cursor is still being read.
		List<String> names = new LinkedList<>();
		String sql = "select name from sqlite_master where type = 'table'";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			names.add(name);
		}
		// Every table is dropped rather than migrated; tables come back empty on later inserts.
		for (String name : names) {
			String d_sql = "DROP TABLE " + name;
			XL.d(tag, "sql -> " + d_sql);
			db.execSQL(d_sql);
		}
		// 清除所有数据库表
	}

	/**
	 * Builds the singleton on first call, using the package name as the database file name and the
	 * current DBConfig.VERSION; later calls return the same object and ignore their context.
	 */
	public static synchronized Dao create(Context context) {
		if (instance == null) {
			String dbName = context.getPackageName();
			XL.d(tag, "Now Version -> " + DBConfig.VERSION);
			instance = new Dao(context, dbName, null, DBConfig.VERSION);
		}
		return instance;
	}

	/**
	 * Same result as create, but takes the lock only while instance is still null.
	 */
	public static Dao getInstance(Context context) {
		if (instance == null) {
			synchronized (Dao.class) {
				if (instance == null) {
					String dbName = context.getPackageName();
					XL.d(tag, "Now Version -> " + DBConfig.VERSION);
					instance = new Dao(context, dbName, null, DBConfig.VERSION);
				}
			}
		}
		return instance;
	}

	/**
	 * 插入一条数据
	 * 
	 * @param obj
	 */
	public synchronized <T> void insertData(Class<T> clazz, T obj) {
		// Creating the table on demand lets the first insert of a class work with no setup.
		if (!isTableExists(clazz)) {
			createTable(clazz);
		}
		try {
			openDataBase();
			ContentValues values = DaoUtils.convertToCv(clazz, obj);
			Log.d(tag, "insert data -> " + clazz.getSimpleName());
			// The table name is the simple class name, so same-named classes in different packages
			// share one table.
			db.insert(clazz.getSimpleName(), null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached handle while it is open, otherwise asks the helper for a writable one,
	 * which runs onUpgrade if the stored version is older.
	 */
	public SQLiteDatabase openDataBase() {
		XL.d(tag, "openDataBase ");
		if (db != null && db.isOpen()) {
			XL.d(tag, "db already opened ");
			return db;
		}
		XL.d(tag, "db already closed ");
		db = instance.getWritableDatabase();
		return db;
	}

	public void closeDataBase() {
		XL.d(tag, "closeDataBase");
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 插入多条数据
	 * 
	 * @param objs
	 *            将要插入的数据
	 */
	public synchronized <T> void insertDatas(Class<T> clazz, List<T> objs) {
		// Each object goes through insertData on its own, which repeats the existence check; there
		// is no shared transaction, so earlier rows stay if a later one fails.
		if (!isTableExists(clazz)) {
			createTable(clazz);
		}
		for (T obj : objs) {
			insertData(clazz, obj);
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param clazz
	 *            要查询的数据的类型
	 * @param columns
	 *            查询的条件的键的数组
	 * @param values
	 *            查询的条件的值的数组
	 * @return
	 */
	public synchronized <T> List<T> selectDatas(Class<T> clazz,
			String[] columns, String[] values) {
		List<T> datas = null;
		// A null array, or fewer values than columns, drops the filter and returns every row;
		// values beyond columns.length are ignored.
		if (columns == null || values == null) {
			datas = selectDatas(clazz, null);
		} else {
			if (columns.length > values.length) {
				datas = selectDatas(clazz, null);
			} else {
				// Example: columns {"id","name"} with values {"7","O'Neil"} give id = '7' and name
				// = 'O''Neil'.
				StringBuilder whereArgs = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					String column = columns[i];
					String value = values[i];
					whereArgs.append(column);
					whereArgs.append(" = '");
					// 转义单引号，避免值破坏SQL语句
					whereArgs.append(value == null ? null : value.replace("'", "''"));
					whereArgs.append("'");
					if (i < columns.length - 1) {
						whereArgs.append(" and ");
					}
				}
				datas = selectDatas(clazz, whereArgs.toString());
			}
		}
		return datas;
	}

	/**
	 * 查询
	 * 
	 * @param clazz
	 *            操作的类型
	 * @param whereArgs
	 *            查询的条件
	 * @return
	 */
	public synchronized <T> List<T> selectDatas(Class<T> clazz,
			String whereArgs) {
		// Returns null when the table is missing or the query throws before mapping, otherwise a
		// list that is empty when no row matches.
		List<T> list = null;
		if (isTableExists(clazz)) {
			Cursor cursor = null;
			try {
				// Reads through a readable handle from the helper rather than the cached db field.
				SQLiteDatabase db = instance.getReadableDatabase();
				String sql = "";
				if (whereArgs == null) {
					sql = "select * from " + clazz.getSimpleName();
				} else {
					// whereArgs is raw SQL placed after where, so callers must quote and escape
					// values themselves, as the array overload does.
					sql = "select * from " + clazz.getSimpleName() + " where "
							+ whereArgs;
				}
				Log.d(tag, "select sql --> " + sql);
				cursor = db.rawQuery(sql, null);
				list = DaoUtils.cursorToList(clazz, cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					// Closed only after cursorToList has copied every row into objects.
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 删除符合条件的对象
	 * 
	 * @param clazz
	 *            操作的类型
	 * @param columns
	 *            筛选条件的键的数组
	 * @param values
	 *            筛选条件的值的数组
	 */
	public synchronized void deleteData(Class<?> clazz, String[] columns,
			String[] values) {
		// Same rules as the select overload: a null array or fewer values than columns deletes
		// every row of the table.
		if (columns == null || values == null) {
			deleteData(clazz, null);
		} else {
			if (columns.length > values.length) {
				deleteData(clazz, null);
			} else {
				StringBuilder whereArgs = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					String column = columns[i];
					String value = values[i];
					whereArgs.append(column);
					whereArgs.append(" = '");
					// 转义单引号，避免值破坏SQL语句
					whereArgs.append(value == null ? null : value.replace("'", "''"));
					whereArgs.append("'");
					if (i < columns.length - 1) {
						whereArgs.append(" and ");
					}
				}
				deleteData(clazz, whereArgs.toString());
			}
		}
	}

	/**
	 * 删除某个特定条件的对象
	 * 
	 * @param clazz
	 *            对象的类型
	 * @param whereArgs
	 *            删除的条件
	 */
	public synchronized void deleteData(Class<?> clazz, String whereArgs) {
		// A missing table makes this a no-op; a null condition empties the table but keeps it.
		if (isTableExists(clazz)) {
			try {
				openDataBase();
				String sql = "";
				if (whereArgs == null) {
					sql = "delete from " + clazz.getSimpleName();
				} else {
					sql = "delete from " + clazz.getSimpleName() + " where "
							+ whereArgs;
				}
				Log.d(tag, "delete sql --> " + sql);
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param target
	 *            更新后的对象
	 * @param whereColumns
	 *            限制更新的列数组
	 * @param whereValues
	 *            限制更新的值数组
	 */
	public < T > void updateData(
			Class<T> clazz ,T target, String[] whereColumns,
			String[] whereValues) {
		// A missing table is only created and the target is not written, so the first update of a
		// new class stores nothing.
		if (!isTableExists(clazz)) {
			XL.d(tag, "Table -> " + clazz.getSimpleName() + " Not Exists");
			createTable(clazz);
		} else {
			if (whereColumns == null || whereValues == null) {
				updateData(clazz , target, null);
			} else {
				// Unlike select and delete, any length mismatch drops the filter, and the update
				// then applies to every row.
				if (whereColumns.length != whereValues.length) {
					updateData(clazz ,target, null);
				} else {
					StringBuilder whereArgs = new StringBuilder();
					for (int i = 0; i < whereColumns.length; i++) {
						String column = whereColumns[i];
						String value = whereValues[i];
						whereArgs.append(column);
						whereArgs.append(" = '");
						// 转义单引号，避免值破坏SQL语句
						whereArgs.append(value == null ? null : value.replace("'", "''"));
						whereArgs.append("'");
						if (i < whereColumns.length - 1) {
							whereArgs.append(" and ");
						}
					}
					updateData(clazz ,target, whereArgs.toString());
				}
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param target
	 *            更新的目标对象
	 * @param whereArgs
	 *            更新的限制条件
	 */
	public synchronized <T> void updateData(Class<T> clazz , T target,
			String whereArgs) {
		if (!isTableExists(clazz)) {
			XL.d(tag, "Table -> " + clazz.getSimpleName() + " Not Exists");
			createTable(clazz);
		} else {
			try {
				Log.d(tag, "update sql --> " + whereArgs);
				openDataBase();
				ContentValues values = DaoUtils.convertToCv(clazz, target);
				// A null whereArgs updates every row; the values carry every mapped field, so each
				// matched row is overwritten in full.
				db.update(clazz.getSimpleName(), values, whereArgs, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建表
	 * 
	 * @param clazz
	 *            操作类型
	 */
	public synchronized void createTable(Class<?> clazz) {
		try {

			openDataBase();
			// IF NOT EXISTS lets repeat calls pass without error when the table already exists.
			String sql = "CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName();
			String columns = DaoUtils.getColumns(clazz);
			// A null column list, from a class with no declared fields, skips the statement and no
			// table is made.
			if (columns != null) {
				sql += ("(" + columns + ")");
				db.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据类型查看表是否存在
	 * 
	 * @param clazz
	 *            类型
	 * @return
	 */
	public boolean isTableExists(Class<?> clazz) {
		return isTableExists(clazz.getSimpleName());
	}

	/**
	 * 根据表名查看表是否存在
	 * 
	 * @param name
	 *            表名
	 * @return
	 */
	public synchronized boolean isTableExists(String name) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDataBase();
			// The name is bound as a parameter; an error or an empty result falls through to
			// false.
			String sql = "select count(*) from sqlite_master where type = 'table' and name = ?;";
			XL.d(tag, "sql -> " + sql + " \n db -> " + db);
			cursor = db.rawQuery(sql, new String[] { name });
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count == 0) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Dropping only after the existence check means unknown names are skipped without error.
	 */
	public synchronized void deleteTable(String name) {
		if (isTableExists(name)) {
			try {
				openDataBase();
				String sql = "DROP TABLE " + name;
				XL.d(tag, "sql -> " + sql);
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除数据表集合
	 * 
	 * @param names
	 */
	public void deleteTables(List<String> names) {
		// A null or empty list does nothing.
		if (names == null || names.size() == 0) {
			return;
		}
		for (String name : names) {
			deleteTable(name);
		}
	}

}
