/*
 * Forwards dismissal of the dialog it is attached to to the owning AddressFinder's
 * handleDialogDismiss, ignoring the dialog argument.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

final class AddressDismissListener implements DialogInterface.OnDismissListener {
	private AddressFinder owner;

	AddressDismissListener(AddressFinder owner) {
        this.owner=owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.handleDialogDismiss();
    }
}
