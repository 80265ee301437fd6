package com.lorrazo.ba.util.helpers;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The query history of one type (kept in sqldb://common_query_history, newest first, at most
 * maxCount rows per type). A subclass shows it (initView, displayHistory); picking an entry
 * (RecallListener) hands it to the OnQueryHistoryEvent, which runs the query again.
 */
public class QueryHistoryHelper {
	/** Set while the delete dialog of a history list is open. */
	public static boolean deleteMode = false;

	public List<QueryHistoryItem> historyList = new ArrayList<QueryHistoryItem>();
	/** The same list as historyList. */
	protected List historyItems = historyList;
	public String historyType;
	protected String queryType;
	/** Extra conditions of the stored rows, as "col=value&..." (none by default). */
	protected String queryParam;
	protected int maxCount = 12;
	public Activity activity;
	protected View historyLayout;
	public RecallListener recallListener;
	/** When set, shows the history instead of the helper's own views. */
	protected CustomHandler customHandler;
	protected OnQueryHistoryEvent historyEvent;

	public interface RecallListener {
		void onRecallHistory(int index);
	}

	public interface OnQueryHistoryEvent {
		void onHistoryLoaded(QueryHistoryHelper helper, List<QueryHistoryItem> qryHistList);
	}

	public interface CustomHandler {
		void displayHistory(QueryHistoryHelper helper, List list);
	}

	public void init(Activity act, String type, int max, OnQueryHistoryEvent evt) {
		historyType = type;
		queryType = type;
		maxCount = max;
		historyEvent = evt;
		// The table is created before any load or save reads or writes rows of it.
		QueryHistoryItem.initTable();
		initView(act, new RecallListener() {
			@Override
			public void onRecallHistory(int index) {
				// Out-of-range indexes and a missing event are ignored, so a click on a list that
				// has since shrunk does nothing.
				if (historyEvent != null && index >= 0 && index < historyList.size())
					historyEvent.onHistoryLoaded(QueryHistoryHelper.this, Collections.singletonList(historyList.get(index)));
			}
		});
	}

	public void initView(Activity act, RecallListener listener) {
		activity = act;
		recallListener = listener;
	}

	/** The stored queries of this type in the current city. */
	public void loadHistory() {
		// The list is cleared before the call, so a failed or non-list reply leaves it empty
		// rather than stale.
		historyItems.clear();
		// Selects by the current city, queryParam and type, newest first, asking for at most
		// maxCount rows through MaxRowCount.
		Object ob = UserApp.getInstance().invokeCallSimple(
				QueryHistoryItem.buildHistoryUrl(QueryHistoryItem.TABLE, UserApp.getInstance().getCurCityCode(), queryParam)
				+ "&param9=" + HttpClientUtil.urlEncode(queryType) + "&MaxRowCount=" + maxCount);
		if (ob instanceof List) {
			for (Object row : (List) ob) {
				QueryHistoryItem his = new QueryHistoryItem();
				// Columns absent from a row map become null in the item.
				his.fromMap((Map) row);
				historyItems.add(his);
			}
		}
	}

	public void refreshHistoryList(List list) {
		displayHistory(list);
	}

	public void reloadHistory() {
		loadHistory();
		refreshHistoryList(historyList);
	}

	/** Stores the query (an entry of the same id is replaced), drops the oldest beyond maxCount. */
	public void addHistory(QueryHistoryItem item) {
		item.save();
		Object ob = UserApp.getInstance().invokeCallSimple(
				QueryHistoryItem.buildHistoryUrl(QueryHistoryItem.TABLE, null, null) + "&param9=" + HttpClientUtil.urlEncode(queryType));
		if (ob instanceof List) {
			List rows = (List) ob;
			for (int i = maxCount; i < rows.size(); i++) {
				QueryHistoryItem old = new QueryHistoryItem();
				old.fromMap((Map) rows.get(i));
				old.delete();
			}
		}
		// Reloading keeps historyList in step with the store but does not redraw; reloadHistory
		// does both.
		loadHistory();
	}

	/** Shown by subclasses; the helper itself has no views. */
	public void displayHistory(List list) {
	}

	/** The choices of the delete dialog: "clear all" first, then each entry (choice i is entry i-1). */
	public static String[] getItemNames(List list) {
		// An empty list still yields one choice, the clear-all entry.
		String[] names = new String[list.size() + 1];
		names[0] = "清空全部历史记录";
		for (int i = 0; i < list.size(); i++)
			names[i + 1] = ((QueryHistoryItem) list.get(i)).getContent();
		return names;
	}

	/**
	 * Hands the drawing to a CustomHandler; nothing in this class calls it.
	 */
	protected void renderCustom(CustomHandler handler, List list) {
		handler.displayHistory(this, list);
	}
}
