/*
 * Drives a CustomHistoryHelper hosted in a bare Activity that shows the history layout, and checks
 * the list it builds. init binds the helper to the host and to a recall callback before any entry
 * is added. reloadHistory runs before the list is read. The single test then walks through a
 * recall by tap, the delete of one entry and the clearing of all entries through the long-click
 * dialogs, each step working on the list the step before left.
 */
package com.lorrazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryItem;
import com.lorrazo.common.helpers.CustomHistoryHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The query history list a CT screen gets from history_help=...CustomHistoryHelper (no
 * screen of this app carries a history tag, so the list is hosted in its own layout here).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryHistoryTest {

	@Test
	public void historyListRecallsDeletesOneAndClearsAll() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(R.layout.comm_history_view);
		List<String> recalled = new ArrayList<>();
		CustomHistoryHelper helper = new CustomHistoryHelper();
		// The recall callback keeps only the name of the first item of the list it is handed, so
		// recalled grows by one name per recall.
		helper.init(host, "TAXI_QUERY", 12, (h, list) -> recalled.add(list.get(0).getName()));
		String[] names = {"珠海金湾机场", "珠海站", "拱北口岸"};
		for (int i = 0; i < names.length; i++) {
			QueryHistoryItem it = new QueryHistoryItem();
			it.setId(names[i]);
			it.setName(names[i]);
			it.setCity(UserApp.getInstance().getCurCityCode());
			// Each entry carries the same key that was given to init.
			it.setParam9("TAXI_QUERY");
			// Each entry is a minute later than the one before, so with newest first the list
			// reads 拱北口岸, 珠海站, 珠海金湾机场.
			it.setQueryTime("2026-12-15 08:0" + i + ":00");
			helper.addHistory(it);
		}
		helper.reloadHistory();
		ListView list = host.findViewById(R.id.history_content);
		assertEquals(View.VISIBLE, host.findViewById(R.id.history_layout).getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("拱北口岸", name(list, 0)); // newest first

		// Row 1 is 珠海站 in that order, and the recall callback must report exactly that name.
		shadowOf(list).performItemClick(1);
		assertEquals(List.of("珠海站"), recalled);

		// long click: item 0 of the dialog clears all, item i deletes entry i-1; the long click is
		// consumed, so no item click (a recall) follows it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		// Dialog item 2 deletes entry 1, 珠海站, which leaves 拱北口岸 and then 珠海金湾机场.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("珠海金湾机场", name(list, 1));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Choosing clear all opens a second dialog, the confirmation, and that dialog is now the
		// latest one.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(50);
		// Once every entry is cleared, the whole history layout is expected to be hidden, not just
		// the list.
		assertEquals(View.GONE, host.findViewById(R.id.history_layout).getVisibility());
	}

	private static String name(ListView list, int i) {
		// Each call inflates a fresh row with no view to reuse, so reading a name never depends on
		// the rows the ListView laid out itself.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.textView_HistoryItemName)).getText().toString();
	}
}
