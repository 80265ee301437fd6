package com.lorrazo.ba.net;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

final class MinVersionRetryListener implements DialogInterface.OnClickListener
{
    private final Activity activity;

    private final Map<String, Object> updateInfo;

    MinVersionRetryListener(final Activity activity, final Map<String, Object> updateInfo)
    {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        UpdateChecker.showMinVersionDialog(activity, updateInfo);
    }
}
