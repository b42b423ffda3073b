/*
 * Generic table access that maps rows to entities by reflection. The constructor gets the table
 * name and @Column fields from DBHelper and picks out the @Id field; find, insert, update and the
 * deletes then build SQLite calls from those fields. Reads go cursor to toEntity, and writes go
 * entity to toValues to ContentValues. Every instance of every subclass shares one static
 * MyDBHelper, which is replaced only when a different application context object arrives.
 */
package com.cn7782.allbank.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn7782.allbank.db.DBHelper;
import com.cn7782.allbank.db.MyDBHelper;
import com.cn7782.allbank.db.anotation.Column;
import com.cn7782.allbank.db.anotation.Id;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按注解(@Table/@Column/@Id)读写一张表的通用 DAO。所有 DAO 共用一个 MyDBHelper, 数据库保持打开。
 */
public class BaseDaoImpl<T> {

	/**
	 * Shared by all DAO subclasses and guarded by the synchronized getHelper.
	 */
	private static MyDBHelper sharedHelper;
	private static Context helperContext;

	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> fields;
	private Field idField;
	private final MyDBHelper dbHelper;

	public BaseDaoImpl(Context context, Class<T> clazz) {
		this.clazz = clazz;
		this.tableName = DBHelper.getTableName(clazz);
		this.fields = DBHelper.getColumnFields(clazz);
		for (Field field : fields) {
			if (field.isAnnotationPresent(Id.class)) {
				idField = field;
			}
		}
		// With the application context, every DAO passes the same object to getHelper, so all of
		// them reuse one helper.
		this.dbHelper = getHelper(context.getApplicationContext());
	}

	private static synchronized MyDBHelper getHelper(Context appContext) {
		// Compared by identity: a different context object creates a fresh helper, and the
		// previous one is simply dropped.
		if (sharedHelper == null || helperContext != appContext) {
			sharedHelper = new MyDBHelper(appContext);
			helperContext = appContext;
		}
		return sharedHelper;
	}

	/** 全部记录, 按插入顺序 */
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	public List<T> findAll() {
		return find();
	}

	/** 参数同 SQLiteDatabase.query */
	public List<T> find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = dbHelper.getWritableDatabase().query(tableName, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		// The finally block closes the cursor even when toEntity throws partway through the rows.
		try {
			while (cursor.moveToNext()) {
				list.add(toEntity(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** @return 新行的 id, 失败为 -1 */
	public long insert(T entity) {
		return dbHelper.getWritableDatabase().insert(tableName, null,
				toValues(entity));
	}

	/** 按主键更新 */
	public int update(T entity) {
		try {
			return dbHelper.getWritableDatabase().update(tableName,
					toValues(entity), columnName(idField) + "=?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public int deleteAll() {
		return dbHelper.getWritableDatabase().delete(tableName, null, null);
	}

	/** 主键不大于 maxId 的记录, 即读出 maxId 时已有的记录 */
	public int deleteUpTo(int maxId) {
		// With maxId 10, rows with ids 1 to 10 are deleted, while a row inserted afterwards with
		// id 11 survives.
		return dbHelper.getWritableDatabase().delete(tableName,
				columnName(idField) + "<=?", new String[] { String.valueOf(maxId) });
	}

	private static String columnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}

	private T toEntity(Cursor cursor) {
		try {
			// Entities need an accessible no-argument constructor; any reflection failure is
			// rethrown unchecked.
			T entity = clazz.newInstance();
			for (Field field : fields) {
				int index = cursor.getColumnIndex(columnName(field));
				// A column absent from the cursor (index -1, for example when a projection omits
				// it) or an SQL NULL leaves the field at its newInstance default.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				// Only int and Integer fields are read as integers; every other field type is set
				// with a String.
				if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(index));
				} else {
					field.set(entity, cursor.getString(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 各列的值; 主键为 null 时不写, 由数据库分配 */
	private ContentValues toValues(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				Object value = field.get(entity);
				if (value == null) {
					if (field != idField) {
						values.putNull(columnName(field));
					}
				} else if (value instanceof Integer) {
					// Integers stay numeric; any other non-null value is stored as its toString
					// text.
					values.put(columnName(field), (Integer) value);
				} else {
					values.put(columnName(field), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}
}
