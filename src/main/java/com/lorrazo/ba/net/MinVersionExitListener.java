/*
 * On click, dismisses the dialog, asks UserApp to exit the app, and then finishes the activity it
 * was built with.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "退出程序": leaves the app.
 */
final class MinVersionExitListener implements DialogInterface.OnClickListener
{
    private final Activity activity;

    MinVersionExitListener(final Activity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        UserApp.dismissDialog(dialog);
        UserApp.getInstance().exitApp();
        activity.finish();
    }
}
