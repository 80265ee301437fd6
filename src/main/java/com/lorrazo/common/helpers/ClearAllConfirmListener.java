/*
 * Positive-button handler of the clear-all prompt: it deletes every history item in the list it
 * was given, asks the owning CustomHistoryHelper to reload history, and then dismisses the dialog.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryItem;

import java.util.List;

final class ClearAllConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	private HistoryDeleteDialogListener parent;
	private final List historyList;

	ClearAllConfirmListener(HistoryDeleteDialogListener parent, List historyList) {
		this.parent = parent;
		this.historyList = historyList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < historyList.size(); i++) {
			QueryHistoryItem item = (QueryHistoryItem) historyList
					.get(i);
			item.delete();
		}
		// The helper is reached through HistoryDeleteDialogListener, then
		// HistoryItemLongClickListener; reload is called once, after all items are deleted.
		parent.parent.helper.reloadHistory();
		UserApp.dismissDialog(dialog);
	}
}
