/*
 * Opens the history delete dialog on a long press of any row. It sets the shared delete-mode flag
 * and lists entries named by getItemNames for the same history list. It hands that list to
 * HistoryDeleteDialogListener, and the cancel button clears the flag again.
 */
package com.lorrazo.common.helpers;

import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;

import java.util.List;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	CustomHistoryHelper helper;
	private final List historyList;

	HistoryItemLongClickListener(CustomHistoryHelper helper, List historyList) {
		this.helper = helper;
		this.historyList = historyList;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView,
			View view, int position, long id) {
		// The flag is static, so it stays set for every helper until one of the dialog handlers
		// resets it.
		QueryHistoryHelper.deleteMode = true;
		android.app.AlertDialog.Builder builder = UserApp
				.newAlertBuilder(helper.activity);
		builder.setTitle("\u5386\u53F2\u8BB0\u5F55\u5220\u9664");
		builder.setItems(CustomHistoryHelper.getItemNames(historyList),
				new HistoryDeleteDialogListener(this,historyList));
		builder.setPositiveButton("\u53D6\u6D88",
				new HistoryDialogDismissListener());
		UserApp.showDialog(builder.create());
		// true reports the long click as consumed, so no item click follows it.
		return true;
	}
}
