/*
 * Stores cache objects in SQLite with one table per class, mapping each column of the class's
 * options to a typed column beside an autoincrement _id. open must run before anything else. Each
 * query or write resolves the class's options from the configuration, then gets the database
 * through database(), which creates the table on first sight and records it in mTables. Objects go
 * in through toValues and come back through fromCursor. Conditions are split by where and
 * whereArgs into the clause and its arguments.
 */
package com.iflytek.drip.filetransfersdk.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.drip.filetransfersdk.cache.core.CacheSupport;
import com.iflytek.drip.filetransfersdk.cache.core.CacheSupportOptions;
import com.iflytek.drip.filetransfersdk.cache.core.ClusterQuery;
import com.iflytek.drip.filetransfersdk.cache.core.ColumnMode;
import com.iflytek.drip.filetransfersdk.cache.core.ObjectCacheConfiguration;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The disk side of the object cache: one SQLite table per cached class, named by its Table
 * annotation, with a column per Column field and the row id in "_id". Tables are made on first
 * use; a new database version drops them, as the cache holds nothing that cannot be made again.
 * Conditions are a where clause followed by the values of its placeholders.
 */
public class DiskCache {

	private static final String TAG = "DiskCache";
	/**
	 * Autoincrement row key. find orders by it, so rows come back in insertion order.
	 */
	private static final String ID_COLUMN = "_id";

	private ObjectCacheConfiguration mConfig;
	private SQLiteOpenHelper mHelper;
	/**
	 * Tables already created in this process, so CREATE TABLE runs once per table. It is cleared
	 * when an upgrade drops the tables or a failed insert rolls back, which forces re-creation on
	 * next use.
	 */
	private final Set<String> mTables = new HashSet<String>();

	/** Opens the database that the configuration names; called once by the object cache. */
	public synchronized void open(Context context, ObjectCacheConfiguration config) {
		mConfig = config;
		mHelper = new SQLiteOpenHelper(context, config.getDbName(), null, config.getDbVersion()) {
			// Tables are made lazily in database(), so onCreate has nothing to do.
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Lists every user table except SQLite's internal tables and Android's metadata
				// table, so all are dropped without knowing the cached classes. Names are
				// collected before any drop so the cursor is closed first.
				Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
						+ " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
				List<String> tables = new ArrayList<String>();
				try {
					while (cursor.moveToNext()) {
						tables.add(cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
				for (String table : tables) {
					db.execSQL("DROP TABLE IF EXISTS " + quote(table));
				}
				// onUpgrade runs inside getWritableDatabase, before database() checks mTables, so
				// clearing it here makes each table be created again under the new version.
				mTables.clear();
			}
		};
	}

	/** Closes the database file; the next call opens it again. */
	public synchronized void close() {
		// Before open, mHelper is null and this does nothing.
		if (mHelper != null) {
			mHelper.close();
		}
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private CacheSupportOptions options(Class<?> clazz) {
		// A class the configuration does not register throws IllegalStateException before any
		// database work.
		CacheSupportOptions options = mConfig.getSupportOptions(clazz.getName());
		if (options == null) {
			throw new IllegalStateException("not a cached class: " + clazz.getName());
		}
		return options;
	}

	private SQLiteDatabase database(CacheSupportOptions options) {
		// Fetched before the mTables check so a pending upgrade has already cleared it. Example:
		// columns name (String) and size (long) give CREATE TABLE IF NOT EXISTS "t" (_id INTEGER
		// PRIMARY KEY AUTOINCREMENT, "name" TEXT, "size" INTEGER).
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (!mTables.contains(options.getTableName())) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(quote(options.getTableName()))
					.append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (ColumnMode column : options.getColumnModes()) {
				sql.append(", ").append(quote(column.getColumn())).append(' ').append(sqlType(column.getType()));
			}
			db.execSQL(sql.append(')').toString());
			mTables.add(options.getTableName());
		}
		return db;
	}

	/**
	 * Anything not a string, blob or floating point value, such as int, long, short or boolean, is
	 * stored as INTEGER.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		} else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	/**
	 * Example: {"status = ? AND type = ?", "3", "1"} gives that clause with arguments {"3", "1"}.
	 * A null or empty array means no clause, which matches every row.
	 */
	private static String where(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	/**
	 * A single element gives a clause with no arguments.
	 */
	private static String[] whereArgs(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	/**
	 * Keys are quoted to match the table's quoted column names. Booleans become 1 or 0, Float and
	 * Double widen to double, other Numbers to long, anything else is stored as its toString.
	 */
	private static void put(ContentValues values, String column, Object value) {
		String key = quote(column);
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			values.put(key, (Boolean) value ? 1 : 0);
		} else if (value instanceof byte[]) {
			values.put(key, (byte[]) value);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(key, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).longValue());
		} else {
			values.put(key, value.toString());
		}
	}

	private static ContentValues toValues(CacheSupportOptions options, CacheSupport data) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (ColumnMode column : options.getColumnModes()) {
			put(values, column.getColumn(), column.get(data));
		}
		return values;
	}

	private static void fromCursor(CacheSupportOptions options, Cursor cursor, CacheSupport data) throws IllegalAccessException {
		// The row id is set first, then each column found in the cursor.
		data.setDbId(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
		for (ColumnMode column : options.getColumnModes()) {
			int index = cursor.getColumnIndex(column.getColumn());
			// A column missing from the result, or a NULL for a non-primitive type, leaves the
			// field unchanged. A NULL in a primitive column is still read and set.
			if (index < 0 || cursor.isNull(index) && !column.getType().isPrimitive()) {
				continue;
			}
			Class<?> type = column.getType();
			Object value;
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == byte[].class) {
				value = cursor.getBlob(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == boolean.class || type == Boolean.class) {
				value = cursor.getInt(index) != 0;
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else {
				// Types with no matching cursor getter are left unset.
				continue;
			}
			column.set(data, value);
		}
	}

	public synchronized <T extends CacheSupport> List<T> find(Class<T> clazz, ClusterQuery query) {
		CacheSupportOptions options = options(clazz);
		// A null query or one without conditions returns every row.
		String[] conditions = query == null ? null : query.getConditions();
		List<T> result = new ArrayList<T>();
		Cursor cursor = database(options).query(quote(options.getTableName()), null, where(conditions),
				whereArgs(conditions), null, null, ID_COLUMN);
		try {
			while (cursor.moveToNext()) {
				T data = clazz.newInstance();
				fromCursor(options, cursor, data);
				result.add(data);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			Logging.e(TAG, "find " + clazz.getName(), e);
			// Returns null rather than a partial list when an object cannot be made or filled. An
			// empty list means no rows matched.
			return null;
		} finally {
			cursor.close();
		}
		return result;
	}

	/** Inserts all objects in one transaction, giving each its new row id. */
	public synchronized boolean insertAll(Collection<CacheSupport> datas) {
		// Null or empty input returns false without touching the database.
		if (datas == null || datas.isEmpty()) {
			return false;
		}
		SQLiteDatabase db = null;
		boolean success = false;
		List<Long> ids = new ArrayList<Long>();
		try {
			for (CacheSupport data : datas) {
				CacheSupportOptions options = options(data.getClass());
				SQLiteDatabase tableDb = database(options);
				// The transaction begins on the first object's database. All tables come from the
				// same helper, so later inserts join it.
				if (db == null) {
					db = tableDb;
					db.beginTransaction();
				}
				long id = db.insert(quote(options.getTableName()), null, toValues(options, data));
				// success stays false, so the finally block rolls back every insert of this call.
				if (id == -1) {
					return false;
				}
				ids.add(id);
			}
			db.setTransactionSuccessful();
			success = true;
			return true;
		} catch (IllegalAccessException e) {
			Logging.e(TAG, "insert", e);
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (success) {
				// Ids are set only after the commit, in the collection's order: three objects
				// stored as rows 5, 6 and 7 get those ids in turn.
				int i = 0;
				for (CacheSupport data : datas) {
					data.setDbId(ids.get(i++));
				}
			} else {
				// Tables created inside the rolled-back transaction are gone, so mTables is
				// cleared to make database() create them again.
				mTables.clear();
			}
		}
	}

	public synchronized <T extends CacheSupport> int update(Class<T> clazz, ContentValues values, String... conditions) {
		CacheSupportOptions options = options(clazz);
		ContentValues quoted = new ContentValues();
		// Each value is re-put so its key is quoted and its type converted as for inserts.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			put(quoted, entry.getKey(), entry.getValue());
		}
		return database(options).update(quote(options.getTableName()), quoted, where(conditions), whereArgs(conditions));
	}

	public synchronized <T extends CacheSupport> int update(T data, String... conditions) {
		CacheSupportOptions options = options(data.getClass());
		try {
			// Writes every column of data to each matching row, or to all rows when there are no
			// conditions. Returns -1 if a field cannot be read.
			return database(options).update(quote(options.getTableName()), toValues(options, data),
					where(conditions), whereArgs(conditions));
		} catch (IllegalAccessException e) {
			Logging.e(TAG, "update", e);
			return -1;
		}
	}

	public synchronized <T extends CacheSupport> int delete(Class<T> clazz, String... conditions) {
		CacheSupportOptions options = options(clazz);
		// Returns the number of rows deleted. No conditions deletes every row.
		return database(options).delete(quote(options.getTableName()), where(conditions), whereArgs(conditions));
	}
}
