/*
 * Positive-button handler of the logout confirmation: it closes the dialog and starts the logout
 * task.
 */
package com.lorrazo.account;

import android.content.DialogInterface;

import com.lorrazo.ba.login.LogoutTask;
import com.lorrazo.ba.net.UserApp;

final class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener {
    final UserInfoPanel accountPage;

    LogoutConfirmListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // The dialog is dismissed before logout starts; LogoutCallbackListener later resets user
        // info and refreshes the panel.
        UserApp.dismissDialog(dialog);
        LogoutTask.logout(accountPage.activity, false, new LogoutCallbackListener(accountPage));
    }
}
