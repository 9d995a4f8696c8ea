/*
 * Reflection-based mapping between object fields and SQLite columns, used by Dao for table
 * creation, writes and reads. Each method walks the declared fields and skips those marked ignore.
 * A field's column kind is the annotation's type, or else its simple type name, lowercased. The
 * three methods share one kind list, so a column written by one is read back the same way by
 * another. Strings, json and booleans become text, numbers become their SQL types, and Bitmap
 * becomes a JPEG blob.
 */
package com.torvolio.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.torvolio.utils.XL;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @Description 数据库操作方法
 * @文件名 DaoUtils.java
 */
public class DaoUtils {

	private static final String tag = DaoUtils.class.getSimpleName();

	private DaoUtils() {

	}

	/**
	 * 根据class对象来获取创建表格所有的列
	 * 
	 * @param clazz
	 *            列的来源类型
	 * @return
	 */
	protected static String getColumns(Class<?> clazz) {
		// Returns null only when the class declares no fields; otherwise each mapped field adds
		// "name type," and the last comma is cut, e.g. int id and String name give "id
		// integer,name varchar(255)".
		String result = null;
		Field[] fields = clazz.getDeclaredFields();
		if (fields != null && fields.length != 0) {
			StringBuilder columns = new StringBuilder();
			for (Field field : fields) {
				field.setAccessible(true);
				String type = null;
				// An annotated, non-ignored field takes its type from the annotation; that
				// defaults to empty, which matches no branch, so such a field gets no column
				// unless type is set.
				DBAnno anno = field.getAnnotation(DBAnno.class);
				if (anno != null) {
					boolean ingore = anno.ignore();
					if (ingore) {
						continue;
					} else {
						type = anno.type();
					}
				}
				String name = field.getName();
				if (type == null) {
					type = field.getType().getSimpleName();
				}
				// Matching is on the lowercased simple name, so wrapper types such as Integer
				// become "integer" and fall through every branch; unknown types add no column.
				type = type.toLowerCase();
				// Booleans are stored as text and read back with Boolean.parseBoolean in
				// cursorToList.
				if (type.equals("string") || type.equals("json") || type.equals("boolean")) {
					columns.append(name);
					// The width is fixed at 255; the annotation's length is not consulted.
					columns.append(" varchar(" + 255 + ")");
					columns.append(",");
				} else if (type.equals("int") || type.equals("short")) {
					columns.append(name);
					columns.append(" integer");
					columns.append(",");
				} else if (type.equals("long")) {
					columns.append(name);
					columns.append(" long");
					columns.append(",");
				} else if (type.equals("float")) {
					columns.append(name);
					columns.append(" float");
					columns.append(",");
				} else if (type.equals("double")) {
					columns.append(name);
					columns.append(" double");
					columns.append(",");
				} else if (type.equals("bitmap")) {
					columns.append(name);
					columns.append(" blob");
					columns.append(",");
				}

			}
			result = columns.substring(0, columns.length() - 1);
		}
		return result;
	}

	/**
	 * 根据cursor来获取一个List集合
	 * 
	 * @param clazz
	 *            集合的元素的类型
	 * @param cursor
	 *            执行查询语句后得到的cursor对象
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected static <T> List<T> cursorToList(Class<?> clazz, Cursor cursor) {
		List<T> targets = new LinkedList<>();
		Field[] fields = clazz.getDeclaredFields();
		try {
			while (cursor.moveToNext()) {
				// Each row needs a new instance from newInstance, so the class needs an accessible
				// no-argument constructor; if that throws, reading stops and the rows built so far
				// are returned.
				T target = (T) clazz.newInstance();
				for (Field field : fields) {
					field.setAccessible(true);
					String type = null;
					DBAnno anno = field.getAnnotation(DBAnno.class);
					if (anno != null) {
						boolean ingore = anno.ignore();
						if (ingore) {
							continue;
						} else {
							type = anno.type();
						}
					}
					String name = field.getName();
					// getColumnIndex returns -1 when the table has no such column, and the typed
					// getter then throws, ending the read with the rows collected so far.
					int idx = cursor.getColumnIndex(name);
					if (type == null) {
						type = field.getType().getSimpleName();
					}
					type = type.toLowerCase();
					if (type.equals("string")) {
						String value = cursor.getString(idx);
						field.set(target, value);
					} else if (type.equals("json")) {
						String value = cursor.getString(idx);
						// json fields are rebuilt with Gson from the field's generic type,
						// matching the toJson call in convertToCv.
						Object obj = new Gson().fromJson(value, field.getGenericType());// 这里必须传
																						// Type
																						// 类型
																						// 不然如果是List类型的会出现类型转换异常
						field.set(target, obj);
						XL.d(tag, "filed type --> " + field.getGenericType());
					} else if (type.equals("boolean")) {
						// Stored "true" reads back as true; null or any other text becomes false.
						String value = cursor.getString(idx);
						Boolean boolV = Boolean.parseBoolean(value);
						field.set(target, boolV);
					} else if (type.equals("int")) {
						int value = cursor.getInt(idx);
						field.set(target, value);
					} else if (type.equals("short")) {
						short value = cursor.getShort(idx);
						field.set(target, value);
					} else if (type.equals("long")) {
						long value = cursor.getLong(idx);
						field.set(target, value);
					} else if (type.equals("float")) {
						float value = cursor.getFloat(idx);
						field.set(target, value);
					} else if (type.equals("double")) {
						double value = cursor.getDouble(idx);
						field.set(target, value);
					} else if (type.equals("bitmap")) {
						byte[] bytes = cursor.getBlob(idx);
						// A null blob leaves the field null instead of being decoded.
						Bitmap value = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						XL.d(tag, "get db bitmap -> " + name + " -> " + (bytes == null ? 0 : bytes.length));
						field.set(target, value);
					}
				}
				targets.add(target);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return targets;
	}

	/**
	 * 将对象转换成数据库可存储的对象
	 * 
	 * @param target
	 *            要转换的对象
	 * @return
	 */
	protected static <T> ContentValues convertToCv(Class<T> clazz, T target) {
		// Exceptions are logged and swallowed, so a failing field leaves only the values gathered before it.
		ContentValues values = new ContentValues();

		Field[] fields;
		try {
			// Only fields declared on clazz itself are read, so inherited fields are not stored.
			fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String type = null;
				DBAnno anno = field.getAnnotation(DBAnno.class);
				if (anno != null) {
					boolean ignore = anno.ignore();
					if (ignore) {
						XL.d(tag, "field.getType()--> " + field.getType() + " genType --> " + field.getGenericType());
						continue;
					} else {
						type = anno.type();
					}
				}
				String name = field.getName();
				if (type == null) {
					type = field.getType().getSimpleName();
				}
				type = type.toLowerCase();
				if (type.equals("string")) {
					String value = (String) field.get(target);
					values.put(name, value);
				} else if (type.equals("json")) {
					Object obj = field.get(target);
					String value = new Gson().toJson(obj);
					values.put(name, value);
				} else if (type.equals("boolean")) {
					Boolean value = (Boolean) field.get(target);
					// Stored as "true" or "false" text to match the varchar column; null stays SQL
					// NULL.
					values.put(name, value == null ? null : value.toString());
				} else if (type.equals("int")) {
					int value = field.getInt(target);
					values.put(name, value);
				} else if (type.equals("short")) {
					// The short is widened to int and stored through the int overload of put.
					int value = field.getShort(target);
					values.put(name, value);
				} else if (type.equals("long")) {
					long value = field.getLong(target);
					values.put(name, value);
				} else if (type.equals("float")) {
					float value = field.getFloat(target);
					values.put(name, value);
				} else if (type.equals("double")) {
					double value = field.getDouble(target);
					values.put(name, value);
				} else if (type.equals("bitmap")) {
					Bitmap value = (Bitmap) field.get(target);
					if (value == null) {
						// A null bitmap is written as SQL NULL and compression is skipped.
						values.putNull(name);
						continue;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// JPEG at quality 100 is still lossy and has no alpha channel, so a bitmap
					// read back can differ from the one stored.
					value.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					byte[] bytes = baos.toByteArray();
					XL.d(tag, "cache type is bitmap -> " + name + " -> " + bytes.length);
					values.put(name, bytes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return values;
	}
}
