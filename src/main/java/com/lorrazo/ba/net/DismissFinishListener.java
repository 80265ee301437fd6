/*
 * Dialog button listener that closes the clicked dialog through UserApp.dismissDialog, whichever
 * button fired, using the context it was built with.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener
{
    private final boolean finishOnDismiss;

    private final Context context;

    DismissFinishListener(final Context context)
    {
        finishOnDismiss = false;
        this.context = context;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        UserApp.dismissDialog(dialog);
        if (finishOnDismiss)
        {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }
    }
}
