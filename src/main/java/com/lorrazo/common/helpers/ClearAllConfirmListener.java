package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryItem;

import java.util.List;

final class ClearAllConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	private HistoryDeleteDialogListener parent;
	private final List historyList;

	ClearAllConfirmListener(HistoryDeleteDialogListener h, List hs) {
		parent = h;
		historyList = hs;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int p1) {
		// Deletes every item of the list captured when the rows were shown, not a fresh query.
		for (int i = 0; i < historyList.size(); i++) {
			QueryHistoryItem hi = (QueryHistoryItem) historyList
					.get(i);
			hi.delete();
		}
		parent.parent.helper.reloadHistory();
		// The dialog is dismissed only after the reload has run.
		UserApp.dismissDialog(dialoginterface);
	}
}
