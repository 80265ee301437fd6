/*
 * The back key on the download dialog sets the downloader's cancelled flag and posts code 3, which
 * DownloadHandler turns into closing the dialog and showing a notice.
 */
package com.lorrazo.ba.net;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DownloadKeyListener implements DialogInterface.OnKeyListener
{
    private UpdateChecker.ApkDownloader downloader;

    DownloadKeyListener(final UpdateChecker.ApkDownloader downloader)
    {
        this.downloader = downloader;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 按返回键取消下载
            downloader.cancelled = true;
            downloader.postMessage(3);
        }
        // Returning false leaves back unconsumed, so the cancelable dialog's own cancel still
        // runs.
        return false;
    }
}
