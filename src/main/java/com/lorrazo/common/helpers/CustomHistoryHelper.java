/*
 * Loads and shows query history for a screen. initView must run first to capture the activity, the
 * history layout and list view, and the recall listener. loadHistory fills the inherited
 * historyItems from a server call. displayHistory renders a given list into rows, or hides the
 * layout when the list is empty. Each rendered row gets a click listener that recalls the item by
 * position and a long-click listener that opens the delete dialog over the same list.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;
import com.lorrazo.ba.util.helpers.QueryHistoryItem;
import com.lorrazo.autotraffic_zs_taxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomHistoryHelper extends QueryHistoryHelper {
	private ListView historyContent;

	@Override
	public final void initView(Activity acti, RecallListener listener) {
		activity = acti;
		historyLayout = (RelativeLayout) activity
				.findViewById(R.id.history_layout);
		historyContent = (ListView) activity
				.findViewById(R.id.history_content);
		recallListener = listener;
	}

	@Override
	public final void displayHistory(List list) {
		// An empty list hides the layout; a null layout means nothing can be shown, so the method
		// returns without rendering.
		if (list.size() <= 0 || historyLayout == null) {
			if (historyLayout != null)
				historyLayout.setVisibility(View.GONE);
			return;
		}
		historyLayout.setVisibility(View.VISIBLE);
		// A customHandler takes over rendering entirely, so the built-in list, its adapter and its
		// listeners are not set up.
		if (customHandler != null) {
			renderCustom(customHandler, list);
			return;
		}
		if (historyContent != null) {
			// Each row maps to two keys, memo and name, bound to the item's two text views below.
			// Example: a train-number item with parts A and B gets name A-B and its content as
			// memo; a violation item shows its subtitle as memo; any other type shows the current
			// city name as memo.
			ArrayList<Map<String, Object>> items = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap();
				QueryHistoryItem his = (QueryHistoryItem) list
						.get(i);
				if ("SERVES_TRAIN_NUMBER".equals(his.getType())) {
					map.put("memo", his.getContent());
					map.put("name", his.getFirstPart() + "-"
							+ his.getSecondPart());
				} else if ("SERVES_VIOLATION".equals(his.getType())) {
					map.put("memo", his.getSubtitle());
					map.put("name", his.getContent());
				} else {
					map.put("memo", UserApp.getInstance().getCurCityName());
					map.put("name", his.getContent());
				}
				items.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(historyContent.getContext(),
					items, R.layout.comm_history_list_item, new String[] {
							"memo", "name" }, new int[] {
							R.id.textView_HistoryItemMemo,
							R.id.textView_HistoryItemName });
			historyContent.setAdapter(adapter);
			// Height is fitted after setAdapter, because fitListHeight measures the rows through
			// the list's adapter.
			TitleBarHelper.fitListHeight(historyContent);
			historyContent.setOnItemClickListener(new HistoryItemClickListener(this));
			// The long-click listener keeps this same list, so the delete dialog's entries map
			// back to the rows rendered here.
			historyContent.setOnItemLongClickListener(new HistoryItemLongClickListener(this, list));
		}
	}

	@Override
	public final void loadHistory() {
		// Cleared first, so a call that returns no list leaves history empty rather than holding
		// earlier rows.
		historyItems.clear();
		String cityCode = UserApp.getInstance().getCurCityCode();
		// train number history is not bound to a city
		String historyUrl = QueryHistoryItem.buildHistoryUrl(
				"common_query_history",
				"SERVES_TRAIN_NUMBER".equals(queryType) ? null : cityCode,
				queryParam);
		// queryType is URL-encoded before it is appended as param9.
		historyUrl += "&param9=" + HttpClientUtil.urlEncode(queryType);
		Object result = UserApp.getInstance().invokeCallSimple(historyUrl);
		// Only a List result is used; each row is cast to a Map without a check and converted with
		// fromMap.
		if (result instanceof List) {
			for (Object row : (List) result) {
				QueryHistoryItem his = new QueryHistoryItem();
				his.fromMap((Map) row);
				historyItems.add(his);
			}
			return;
		}
	}
}
