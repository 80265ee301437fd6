/*
 * Clears the owning LogoutTask's progressDialog on dismiss, so later checks see null.
 */
package com.lorrazo.ba.login;

import android.content.DialogInterface;

final class LogoutDismissListener implements DialogInterface.OnDismissListener {
    private LogoutTask owner;

    LogoutDismissListener(LogoutTask target) {
        owner = target;
    }

    public final void onDismiss(DialogInterface dialog) {
        owner.progressDialog = null;
    }
}
