/*
 * Negative-button handler for the logout confirmation dialog; it only dismisses the dialog, and
 * the panel reference it holds goes unused.
 */
package com.lorrazo.account;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class LogoutCancelListener implements android.content.DialogInterface.OnClickListener {
    final UserInfoPanel accountPage;

    LogoutCancelListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onClick(DialogInterface dialog, int i) {
        UserApp.dismissDialog(dialog);
    }
}
