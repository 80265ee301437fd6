package com.lorrazo.ba.util.helpers;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One stored query of the history, a row of sqldb://common_query_history: id, name, city, memo,
 * query_time and param1..param9 (param9 holds the history type).
 */
public class QueryHistoryItem {
	public static final String TABLE = "common_query_history";
	/**
	 * initTable declares the columns in this order, with id first, and fromMap copies exactly
	 * these columns.
	 */
	private static final String[] COLS = {"id", "name", "city", "memo", "query_time",
		"param1", "param2", "param3", "param4", "param5", "param6", "param7", "param8", "param9"};

	private final Map<String, Object> values = new HashMap<String, Object>();

	/** Creates the table on first use. */
	static void initTable() {
		if (UserApp.getInstance().canInvoke(TABLE)) return;
		String url = "sqldb://" + TABLE + "/init?id=s";
		// Starting at 1 skips id, which is already in the URL, giving
		// ".../init?id=s&name=s&city=s..." with one "=s" for each of the 13 other columns.
		for (int i = 1; i < COLS.length; i++) url += "&" + COLS[i] + "=s";
		UserApp.getInstance().invokeCallSimple(url);
	}

	/** The query of the stored rows of a table, newest first, of one city (null: any city). */
	public static String buildHistoryUrl(String table, String city, String param) {
		String url = "sqldb://" + table + "/get?OrderBy=" + HttpClientUtil.urlEncode("query_time desc");
		if (city != null) url += "&city=" + HttpClientUtil.urlEncode(city);
		// param is appended as it stands, without encoding, so callers pass it already in
		// "col=value&..." form.
		if (param != null && param.length() > 0) url += "&" + param;
		return url;
	}

	public void fromMap(Map<String, Object> map) {
		// Every column is overwritten, absent ones with null; toStr turns numbers in the reply
		// into text.
		for (String c : COLS) values.put(c, ValueUtil.toStr(map.get(c)));
	}

	void save() {
		initTable();
		// initTable runs first so a save works even before any helper has called init; the copy
		// means later setters don't change what was sent.
		UserApp.getInstance().invokeCall("sqldb://" + TABLE + "/put", new HashMap<String, Object>(values));
	}

	public void delete() {
		UserApp.getInstance().invokeCallSimple("sqldb://" + TABLE + "/remove?id=" + HttpClientUtil.urlEncode(getId()));
	}

	/**
	 * The cast holds because the setters and fromMap only ever store Strings or null.
	 */
	private String get(String col) {
		return (String) values.get(col);
	}

	/**
	 * The type is param9, the column QueryHistoryHelper selects on.
	 */
	public String getType() { return getParam9(); }
	/** The text shown for the query: its name. */
	public String getContent() { return getName(); }
	/** "A-B" names (e.g. from-to) in two parts. */
	public String getFirstPart() { String n = getName(); int i = n == null ? -1 : n.indexOf('-'); return i < 0 ? n : n.substring(0, i); }
	/**
	 * Both parts split at the first '-': "A-B-C" gives "A" and "B-C". With no dash, the first part
	 * is the whole name and this part is empty; a null name gives null and "".
	 */
	public String getSecondPart() { String n = getName(); int i = n == null ? -1 : n.indexOf('-'); return i < 0 ? "" : n.substring(i + 1); }
	public String getSubtitle() { return getMemo(); }

	public String getId() { return get("id"); }
	public void setId(String v) { values.put("id", v); }
	public String getName() { return get("name"); }
	public void setName(String v) { values.put("name", v); }
	public String getCity() { return get("city"); }
	public void setCity(String v) { values.put("city", v); }
	public String getMemo() { return get("memo"); }
	public void setMemo(String v) { values.put("memo", v); }
	public String getQueryTime() { return get("query_time"); }
	public void setQueryTime(String v) { values.put("query_time", v); }
	public String getParam1() { return get("param1"); }
	public void setParam1(String v) { values.put("param1", v); }
	public String getParam2() { return get("param2"); }
	public void setParam2(String v) { values.put("param2", v); }
	public String getParam3() { return get("param3"); }
	public void setParam3(String v) { values.put("param3", v); }
	public String getParam4() { return get("param4"); }
	public void setParam4(String v) { values.put("param4", v); }
	public String getParam5() { return get("param5"); }
	public void setParam5(String v) { values.put("param5", v); }
	public String getParam6() { return get("param6"); }
	public void setParam6(String v) { values.put("param6", v); }
	public String getParam7() { return get("param7"); }
	public void setParam7(String v) { values.put("param7", v); }
	public String getParam8() { return get("param8"); }
	public void setParam8(String v) { values.put("param8", v); }
	public String getParam9() { return get("param9"); }
	public void setParam9(String v) { values.put("param9", v); }
}
