/*
 * Continue button of the mobile-data warning: it builds a fresh ApkDownloader on each click and
 * starts it, bypassing the network check because the user has accepted the warning.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

final class StartDownloadListener implements DialogInterface.OnClickListener
{
    private final Activity activity;

    private final Map<String, Object> updateInfo;

    StartDownloadListener(final Activity activity, final Map<String, Object> updateInfo)
    {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        UpdateChecker.ApkDownloader.startDownload(new UpdateChecker.ApkDownloader(), activity, updateInfo);
    }
}
