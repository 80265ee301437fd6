/*
 * Dialog button handler that only dismisses the dialog through UserApp; it is the negative button
 * of the clear-all prompt and leaves history and delete mode untouched.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CancelDialogListener implements
		android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);
	}
}
