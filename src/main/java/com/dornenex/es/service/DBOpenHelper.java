package com.dornenex.es.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornenex.es.entity.Records;
import com.dornenex.es.entity.UserModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: a table "user" of UserModel and a table "records" of Records. A column
 * stands for each String, int and float field of the entity, under the field's name; "id" is the
 * row id.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "scale.db";
	/**
	 * onUpgrade does nothing, so raising this leaves the existing tables as they are.
	 */
	private static final int VERSION = 1;
	static final String USER = "user";
	static final String RECORDS = "records";

	private static DBOpenHelper instance;
	private final String path;

	private DBOpenHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, VERSION);
		path = context.getDatabasePath(DB_NAME).getPath();
	}

	/** The one helper of the app's database, shared by all threads so that it is created once. */
	static synchronized DBOpenHelper get(Context context) {
		// A context with a different database path gets a new helper; the old one is closed first.
		if (instance == null || !instance.path.equals(context.getDatabasePath(DB_NAME).getPath())) {
			if (instance != null) {
				instance.close();
			}
			instance = new DBOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTable(USER, UserModel.class));
		db.execSQL(createTable(RECORDS, Records.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			Class<?> t = f.getType();
			// Static fields, id, and fields of other types, such as isNull and user of Records,
			// get no column.
			if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("id")
					&& (t == String.class || t == int.class || t == float.class)) {
				// Lets the private fields be read and written.
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String createTable(String table, Class<?> type) {
		// Run only in onCreate, so a new entity field gets no column in a database that already
		// exists.
		StringBuilder sql = new StringBuilder("create table " + table + " (id integer primary key autoincrement");
		for (Field f : columns(type)) {
			sql.append(", \"").append(f.getName()).append("\" ")
					.append(f.getType() == String.class ? "text" : f.getType() == int.class ? "integer" : "real");
		}
		return sql.append(")").toString();
	}

	/** The entity's fields as values of its row; the names are quoted, since "group" is a keyword. */
	static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				String column = "\"" + f.getName() + "\"";
				if (v instanceof Integer) {
					values.put(column, (Integer) v);
				} else if (v instanceof Float) {
					values.put(column, (Float) v);
				} else {
					values.put(column, (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** Every row of the cursor as an entity of the type; the cursor is closed. */
	static <T> List<T> toList(Cursor cursor, Class<T> type) {
		List<T> list = new ArrayList<T>();
		try {
			List<Field> columns = columns(type);
			// id is left out of columns, so it is read separately.
			Field id = type.getDeclaredField("id");
			id.setAccessible(true);
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor, which Records and UserModel both have.
				T entity = type.newInstance();
				id.setInt(entity, cursor.getInt(cursor.getColumnIndex("id")));
				for (Field f : columns) {
					// Looked up without quotes, since the cursor reports plain column names.
					int i = cursor.getColumnIndex(f.getName());
					if (f.getType() == int.class) {
						f.setInt(entity, cursor.getInt(i));
					} else if (f.getType() == float.class) {
						f.setFloat(entity, cursor.getFloat(i));
					} else {
						f.set(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			// Reflection errors mean the entity and the table differ; they are rethrown unchecked.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
