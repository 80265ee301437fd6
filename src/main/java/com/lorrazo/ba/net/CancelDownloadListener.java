/*
 * Click handler for cancelling the APK download dialog. It shows the minimum-version dialog again,
 * marks the downloader cancelled, and posts a message with what 3 to the downloader's own handler.
 * The downloader and its handler are shared with UpdateChecker.ApkDownloader.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;

import java.util.Map;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
    private UpdateChecker.ApkDownloader downloader;

    private final Activity activity;

    private final Map<String, Object> updateInfo;

    CancelDownloadListener(final UpdateChecker.ApkDownloader downloader,
            final Activity activity, final Map<String, Object> updateInfo)
    {
        this.downloader = downloader;
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        UpdateChecker.showMinVersionDialog(activity, updateInfo);
        // The flag is set before the message is sent, so the handler sees cancelled already true
        // when it processes the message.
        downloader.cancelled = true;
        // 模拟取消下载消息
        Message msg = new Message();
        msg.what = 3;
        downloader.handler.sendMessage(msg);
    }
}
