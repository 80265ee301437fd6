/*
 * Handles keys on the logout progress dialog: Back passes the task's logoutUrl to disconnectByTag
 * and dismisses the dialog if still showing.
 */
package com.lorrazo.ba.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;

final class LogoutKeyListener implements DialogInterface.OnKeyListener {
    private LogoutTask owner;
    LogoutKeyListener(LogoutTask target) {
        owner = target ;
    }
    public final boolean onKey(DialogInterface dialog,int keyCode,
                               KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            HttpClientUtil.disconnectByTag(owner.logoutUrl);

            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                UserApp.dismissDialog(owner.progressDialog);}
            // Consuming Back keeps the dialog's default Back handling from running; other keys
            // pass through.
            return true;
        } else {
            return false;
        }
    }
}
