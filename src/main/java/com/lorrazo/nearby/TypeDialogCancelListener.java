/*
 * Negative-button handler for the centre-type dialog; it does nothing, so cancelling leaves the
 * type and label as they were.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

final class TypeDialogCancelListener implements DialogInterface.OnClickListener {
    final TypeSelectClickListener owner;

    TypeDialogCancelListener(TypeSelectClickListener pOwner) {
        owner = pOwner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
