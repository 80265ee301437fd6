/*
 * Cancel-button handler of the delete dialog: it dismisses the dialog and clears the static
 * QueryHistoryHelper.deleteMode flag that the long click set.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;

final class HistoryDialogDismissListener implements
		android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
		QueryHistoryHelper.deleteMode = false;
	}
}
