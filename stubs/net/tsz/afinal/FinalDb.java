// Replacement for the afinal library's FinalDb: keeps plain objects in the app's SQLite database
// "afinal.db" (android.database.sqlite), one table per class named after the class with dots as
// underscores, one column per field (found by reflection), the field "id" as primary key.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * create hands back one instance per database path, opening a new one when the cached handle is
 * closed; save, findAllByWhere and deleteByWhere each go through table(), which runs CREATE TABLE
 * IF NOT EXISTS once per class per instance and remembers the name. save turns fields into
 * ContentValues (booleans as 1 or 0, other numbers as long or double) and leaves an id of 0 or
 * null to SQLite, then writes the new row id into a numeric id field. findAllByWhere builds each
 * row with the no-argument constructor and sets only fields whose column exists and is not NULL.
 */
public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> OPEN = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		FinalDb fdb = OPEN.get(path);
		if (fdb == null || !fdb.db.isOpen()) {
			fdb = new FinalDb(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			OPEN.put(path, fdb);
		}
		return fdb;
	}

	/** Inserts the object; a numeric id of 0 is left to SQLite and the new row id written back. */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		String table = table(clazz);
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field f : fields(clazz)) {
				Object v = f.get(entity);
				if (f.getName().equals("id")) {
					idField = f;
					if (v == null || (v instanceof Number && ((Number) v).longValue() == 0)) {
						continue;
					}
				}
				put(values, f.getName(), v);
			}
			long rowId = db.insertOrThrow(table, null, values);
			if (idField != null && values.get("id") == null && isNumber(idField.getType())) {
				setNumber(entity, idField, rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** where is an SQL condition given by the caller, as it stands. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		Cursor c = db.rawQuery("SELECT * FROM " + table(clazz) + " WHERE " + where, null);
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = fields(clazz);
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int col = c.getColumnIndex(f.getName());
					if (col >= 0 && !c.isNull(col)) {
						read(c, col, entity, f);
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** where is an SQL condition given by the caller, as it stands. */
	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz), where, null);
	}

	private final Map<Class<?>, String> tables = new HashMap<Class<?>, String>();

	/** The table's name, created on first use with a column for each stored field. */
	private synchronized String table(Class<?> clazz) {
		String name = tables.get(clazz);
		if (name == null) {
			name = clazz.getName().replace('.', '_');
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			boolean hasId = false;
			for (Field f : fields(clazz)) {
				String type = isNumber(f.getType()) ? "INTEGER" : isReal(f.getType()) ? "REAL" : "TEXT";
				if (f.getName().equals("id")) {
					hasId = true;
					type += type.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
				}
				sql.append(f.getName()).append(' ').append(type).append(", ");
			}
			if (!hasId) {
				throw new IllegalArgumentException(clazz.getName() + " has no id field");
			}
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
			tables.put(clazz, name);
		}
		return name;
	}

	/** Instance fields of the class and its superclasses whose type SQLite can hold. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| !(t == String.class || isNumber(t) || isReal(t) || t == boolean.class || t == Boolean.class)) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isNumber(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == byte.class || t == Byte.class;
	}

	private static boolean isReal(Class<?> t) {
		return t == double.class || t == Double.class || t == float.class || t == Float.class;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null) {
			values.putNull(key);
		} else if (v instanceof Boolean) {
			values.put(key, (Boolean) v ? 1 : 0);
		} else if (v instanceof Double || v instanceof Float) {
			values.put(key, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(key, ((Number) v).longValue());
		} else {
			values.put(key, v.toString());
		}
	}

	private static void read(Cursor c, int col, Object entity, Field f) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(entity, c.getString(col));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, c.getLong(col) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(entity, c.getDouble(col));
		} else if (t == float.class || t == Float.class) {
			f.set(entity, (float) c.getDouble(col));
		} else {
			setNumber(entity, f, c.getLong(col));
		}
	}

	private static void setNumber(Object entity, Field f, long v) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(entity, (int) v);
		} else if (t == short.class || t == Short.class) {
			f.set(entity, (short) v);
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, (byte) v);
		} else {
			f.set(entity, v);
		}
	}
}
