/*
 * Handles a choice from the delete dialog opened by a long click. It dismisses that dialog and
 * clears the shared delete-mode flag first. It then either opens a second prompt whose positive
 * button clears all history, or deletes one item and reloads.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;
import com.lorrazo.ba.util.helpers.QueryHistoryItem;

import java.util.List;

final class HistoryDeleteDialogListener implements
		android.content.DialogInterface.OnClickListener {
	HistoryItemLongClickListener parent;
	private final List historyList;

	HistoryDeleteDialogListener(HistoryItemLongClickListener parent,
			List historyList) {
		this.parent = parent;
		this.historyList = historyList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int dialogSelId) {
		UserApp.dismissDialog(dialog);
		QueryHistoryHelper.deleteMode = false;
		// the first entry clears the whole history, the rest map to single items
		if (dialogSelId == 0) {
			// The prompt uses ClearAllConfirmListener as its positive button and
			// CancelDialogListener as its negative one, and is shown through UserApp.
			android.app.AlertDialog.Builder builder = UserApp
					.newAlertBuilder(parent.helper.activity);
			builder.setTitle("\u63D0\u793A");
			builder.setMessage("\u60A8\u786E\u5B9A\u8981\u5220\u9664\u6240\u6709\u5386\u53F2\u8BB0\u5F55\u5417\uFF1F");
			builder.setPositiveButton("\u786E\u5B9A",
					new ClearAllConfirmListener(this, historyList));
			builder.setNegativeButton("\u53D6\u6D88",
					new CancelDialogListener());
			UserApp.showDialog(builder.create());
			return;
		} else {
			// Choice n deletes list item n-1; for example, choice 2 deletes the second item. This
			// holds only while the list still matches the entries the dialog showed.
			QueryHistoryItem item = (QueryHistoryItem) historyList.get(dialogSelId -1);
			item.delete();
			parent.helper.reloadHistory();
			return;
		}
	}
}
