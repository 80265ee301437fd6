/*
 * Only dismisses the dialog through UserApp when this button is pressed; no other state is
 * touched.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

/** "继续叫车": closes the question without keeping the taxi. */
final class ContinueCallListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialog(dialog);
    }
}
