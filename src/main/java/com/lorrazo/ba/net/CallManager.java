package com.lorrazo.ba.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local store, called through URLs "sqldb://table/op?col=value...": init (creates the
 * table: id=s and each column s for text or b for bytes), put (by id), getobj?id=, get (rows whose
 * columns equal the given values, with MaxRowCount and OrderBy), remove, clear[?droptable=YES].
 * Also keeps the cache of loaded data (putCache, getCacheRow, removeCacheOfType).
 */
public class CallManager {
	private static final String PREFIX = "sqldb://";
	private final SQLiteDatabase db;

	public CallManager(UserApp app) {
		db = app.openOrCreateDatabase("ba_call.db", Context.MODE_PRIVATE, null);
	}

	public void shutdown() {
		db.close();
	}

	public synchronized boolean canInvoke(String table) {
		// True only if a table of exactly that name exists.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {table});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public synchronized Object invoke(String url, Map<String, Object> params) {
		if (!url.startsWith(PREFIX)) throw new CtRuntimeException("不支持的调用: " + url);
		String path = url.substring(PREFIX.length());
		Map<String, Object> p = new ArrayMap<String, Object>();
		int q = path.indexOf('?');
		if (q >= 0) {
			p.putAll(HttpClientUtil.parseQuery(path.substring(q)));
			path = path.substring(0, q);
		}
		// Explicit params override URL query values that have the same key.
		if (params != null) p.putAll(params);
		int s = path.indexOf('/');
		String table = path.substring(0, s), op = path.substring(s + 1);
		if (op.equals("init")) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name(table) + " (id TEXT PRIMARY KEY");
			for (Map.Entry<String, Object> e : p.entrySet()) {
				if (!e.getKey().equals("id"))
					sql.append(", ").append(name(e.getKey())).append("b".equals(e.getValue()) ? " BLOB" : " TEXT");
			}
			db.execSQL(sql.append(")").toString());
			return null;
		}
		if (!canInvoke(table)) return op.equals("get") ? new ArrayList<Map<String, Object>>() : null;
		List<String> cols = columns(table);
		if (op.equals("put")) {
			ContentValues cv = new ContentValues();
			for (Map.Entry<String, Object> e : p.entrySet()) {
				// Keys that are not columns of the table are dropped, so they are never stored.
				if (!cols.contains(e.getKey())) continue;
				Object v = e.getValue();
				if (v instanceof byte[]) cv.put(e.getKey(), (byte[]) v);
				else cv.put(e.getKey(), v == null ? null : v.toString());
			}
			// A put with an existing id replaces the whole row, and columns not given become null.
			db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			return null;
		}
		if (op.equals("getobj")) {
			List<Map<String, Object>> rows = query(table, cols, "id=?", new String[] {String.valueOf(p.get("id"))}, null, "1");
			return rows.isEmpty() ? null : rows.get(0);
		}
		if (op.equals("clear")) {
			// droptable=YES removes the table itself; otherwise only the rows are deleted and the
			// table stays.
			if ("YES".equals(p.get("droptable"))) db.execSQL("DROP TABLE IF EXISTS " + name(table));
			else db.delete(table, null, null);
			return null;
		}
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		// Every param that names a column becomes an equality test against its string form. With
		// no such param the filter is null, so remove deletes all rows and get returns all rows.
		for (Map.Entry<String, Object> e : p.entrySet()) {
			if (!cols.contains(e.getKey())) continue;
			where.append(where.length() > 0 ? " AND " : "").append(name(e.getKey())).append("=?");
			args.add(String.valueOf(e.getValue()));
		}
		String w = where.length() > 0 ? where.toString() : null;
		String[] a = args.toArray(new String[0]);
		// remove returns the number of rows deleted.
		if (op.equals("remove")) return db.delete(table, w, a);
		if (op.equals("get")) {
			String order = (String) p.get("OrderBy");
			if (order != null) {
				// "time desc" gives "time DESC". "time" alone, or any second word other than desc,
				// gives ascending order. Words after the second are ignored.
				String[] o = order.trim().split("\\s+");
				order = name(o[0]) + (o.length > 1 && o[1].equalsIgnoreCase("desc") ? " DESC" : "");
			}
			Object max = p.get("MaxRowCount");
			// MaxRowCount goes through toInt before becoming the query's LIMIT text.
			return query(table, cols, w, a, order, max == null ? null : String.valueOf(ValueUtil.IntConverter.toInt(max)));
		}
		// Any other op name aborts with a CtRuntimeException.
		throw new CtRuntimeException("不支持的调用: " + url);
	}

	private List<Map<String, Object>> query(String table, List<String> cols, String where, String[] args, String order, String limit) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Cursor c = db.query(table, null, where, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Blob columns come back as byte[], and every other column as a string,
					// numbers included; hence getCacheRow converts expire_time itself.
					row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_BLOB ? c.getBlob(i) : c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private List<String> columns(String table) {
		List<String> cols = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + name(table) + ")", null);
		try {
			while (c.moveToNext()) cols.add(c.getString(1));
		} finally {
			c.close();
		}
		return cols;
	}

	/** A table or column name: letters, digits and '_' only. */
	private static String name(String n) {
		if (!n.matches("\\w+")) throw new CtRuntimeException("错误的名称: " + n);
		return n;
	}

	private void initCache(String table) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + name(table) + " (id TEXT PRIMARY KEY, cache_type TEXT, expire_time INTEGER, blob_val BLOB)");
	}

	/** Keeps the object loaded from url in the cache table for ttl ms, under the cache type. */
	public synchronized void putCache(String table, String cacheType, String url, Object obj, long ttl) {
		// The cache table is created on first use by any cache call.
		initCache(table);
		ContentValues cv = new ContentValues();
		cv.put("id", url);
		cv.put("cache_type", cacheType);
		// Expiry is absolute: a ttl of 60000 ms saved at time T stores T+60000. getCacheRow
		// returns the row whatever its expiry and leaves the comparison to the caller.
		cv.put("expire_time", System.currentTimeMillis() + ttl);
		// The object must be serializable; otherwise objectToBytes throws a CtRuntimeException.
		cv.put("blob_val", objectToBytes(obj));
		db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The cache row of url (expire_time, blob_val), or null. */
	public synchronized Map<String, Object> getCacheRow(String table, String url) {
		initCache(table);
		List<Map<String, Object>> rows = query(table, null, "id=?", new String[] {url}, null, "1");
		if (rows.isEmpty()) return null;
		Map<String, Object> row = rows.get(0);
		row.put("expire_time", ValueUtil.toLong(row.get("expire_time")));
		return row;
	}

	/** Drops the cached rows of the cache type. */
	public synchronized void removeCacheOfType(String table, String cacheType) {
		initCache(table);
		db.delete(table, "cache_type=?", new String[] {cacheType});
	}

	private static byte[] objectToBytes(Object obj) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);
			oo.close();
			return bo.toByteArray();
		} catch (Exception e) {
			throw new CtRuntimeException(e);
		}
	}

	/**
	 * Inverse of objectToBytes, for reading blob_val back; any failure is rethrown as a
	 * CtRuntimeException.
	 */
	public static Object bytesToObject(byte[] b) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
		} catch (Exception e) {
			throw new CtRuntimeException(e);
		}
	}
}
