// Stand-in for xUtils' DbUtils (not served by any registry): a table per class in Android's SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.lidroid.xutils.exception.DbException;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) { this.db = db; }

	public static DbUtils create(Context context, String dir, String dbName) {
		new File(dir).mkdirs();
		return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
	}

	public void save(Object entity) throws DbException {
		try {
			Class<?> c = entity.getClass();
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName()
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
			ContentValues cv = new ContentValues();
			Field id = c.getDeclaredField("id");
			id.setAccessible(true);
			for (Field f : fields(c)) {
				if (!f.getName().equals("id")) {
					Class<?> t = f.getType();
					sql.append(", " + f.getName() + (t == int.class || t == Integer.class || t == long.class
							|| t == boolean.class ? " INTEGER" : " TEXT"));
					put(cv, f, entity);
				}
			}
			db.execSQL(sql + ")");
			id.setInt(entity, (int) db.insertOrThrow(c.getSimpleName(), null, cv));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * With no column names this stub puts no values, so Android's update throws and a DbException
	 * follows, whereas xUtils then updates every column.
	 */
	public void update(Object entity, String... columns) throws DbException {
		try {
			ContentValues cv = new ContentValues();
			String id = null;
			for (Field f : fields(entity.getClass())) {
				if (f.getName().equals("id"))
					id = String.valueOf(f.getInt(entity));
				else if (Arrays.asList(columns).contains(f.getName()))
					put(cv, f, entity);
			}
			if (id == null)
				throw new NoSuchFieldException("id");
			db.update(entity.getClass().getSimpleName(), cv, "id=?", new String[] { id });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> list = new ArrayList<>();
		String table = entityType.getSimpleName();
		try {
			// A missing table gives an empty list here, where xUtils' findAll gives null.
			if (DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table }) == 0)
				return list;
			try (Cursor cur = db.query(table, null, null, null, null, null, null)) {
				while (cur.moveToNext()) {
					T o = entityType.newInstance();
					for (Field f : fields(entityType)) {
						int i = cur.getColumnIndex(f.getName());
						Class<?> t = f.getType();
						if (i < 0 || cur.isNull(i))
							continue;
						if (t == int.class || t == Integer.class)
							f.set(o, cur.getInt(i));
						else if (t == long.class || t == Long.class)
							f.set(o, cur.getLong(i));
						else if (t == boolean.class || t == Boolean.class)
							f.set(o, cur.getInt(i) != 0);
						else if (t == String.class)
							f.set(o, cur.getString(i));
					}
					list.add(o);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public void close() { db.close(); }

	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<>();
		for (Field f : c.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static void put(ContentValues cv, Field f, Object entity) throws IllegalAccessException {
		Object v = f.get(entity);
		String k = f.getName();
		if (v instanceof Boolean)
			cv.put(k, (Boolean) v);
		else if (v instanceof Integer || v instanceof Long)
			cv.put(k, ((Number) v).longValue());
		else
			cv.put(k, v == null ? null : v.toString());
	}
}
