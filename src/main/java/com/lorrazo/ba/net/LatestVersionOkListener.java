/*
 * Dismisses the clicked dialog through UserApp.dismissDialog and does nothing else.
 */
package com.lorrazo.ba.net;

import android.content.DialogInterface;

final class LatestVersionOkListener implements DialogInterface.OnClickListener
{
    public final void onClick(final DialogInterface dialog, final int which)
    {
        UserApp.dismissDialog(dialog);
    }
}
