/*
 * On click, starts a new update check for the stored activity through
 * UpdateChecker.fetchUpdateInfo with false; the dialog is not dismissed here.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryCheckListener implements DialogInterface.OnClickListener
{
    private final Activity activity;

    RetryCheckListener(final Activity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        UpdateChecker.fetchUpdateInfo(activity, false);
    }
}
