/*
 * SQLite open helper that builds its schema from annotated model classes. onCreate issues one
 * CREATE TABLE per class in the given array, and onUpgrade drops each of those tables and
 * recreates them, discarding their rows. The static getTableName and getColumnFields are the same
 * ones BaseDaoImpl uses, so the schema and the queries map tables and columns identically.
 */
package com.cn7782.allbank.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn7782.allbank.db.anotation.Column;
import com.cn7782.allbank.db.anotation.Id;
import com.cn7782.allbank.db.anotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按实体类上的注解建表: @Table 给表名, 每个 @Column 字段一列, @Id 字段为主键。版本升级时删表重建。
 */
public class DBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public DBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			// Only tables of the listed classes are dropped; any other table in the database is
			// left alone.
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	public static String getTableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	/** 实体类中带 @Column 的字段 */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields covers only this class and not its superclasses, and the column order
		// in CREATE TABLE follows the order it returns.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				// Made accessible here once, so the DAO can read and set private fields.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String getCreateSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(getTableName(clazz)).append(" (");
		List<Field> fields = getColumnFields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			Column column = field.getAnnotation(Column.class);
			// A separator goes before every column except the first.
			if (i > 0) {
				sql.append(", ");
			}
			// For example, an int field whose column name is id gives "id INTEGER PRIMARY KEY",
			// and a String field named title gives "title TEXT".
			sql.append(column.name()).append(' ').append(getColumnType(field));
			if (field.isAnnotationPresent(Id.class)) {
				// INTEGER PRIMARY KEY 即 rowid: 清空后重新插入的行从 1 开始编号
				sql.append(" PRIMARY KEY");
			}
		}
		return sql.append(")").toString();
	}

	private static String getColumnType(Field field) {
		String type = field.getAnnotation(Column.class).type();
		// A non-empty type in @Column overrides inference; otherwise int or Integer maps to
		// INTEGER and every other type to TEXT.
		if (type.length() > 0) {
			return type;
		}
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class) {
			return "INTEGER";
		}
		return "TEXT";
	}
}
