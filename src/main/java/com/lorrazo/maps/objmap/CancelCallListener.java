/*
 * Dismisses the call-offer dialog through UserApp when its negative button is pressed, and does
 * nothing else.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

/** "否" of the call offer: closes the dialog. */
final class CancelCallListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialog(dialog);
    }
}
