/*
 * Receiving side of an APK download. Integer codes posted through ApkDownloader.postMessage drive
 * the downloader's progress dialog: 0 sets its maximum, 1 its current value, 2 closes it on
 * completion, and 3 closes it and toasts a cancellation notice. The downloader's maxProgress and
 * progress fields are read when each message is handled, so they must be written before the
 * message is posted.
 */
package com.lorrazo.ba.net;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{
    private UpdateChecker.ApkDownloader downloader;

    DownloadHandler(final UpdateChecker.ApkDownloader downloader)
    {
        super();
        this.downloader = downloader;
    }

    public final void handleMessage(Message msg)
    {
        // 根据收到的消息更新进度条
        switch (msg.what)
        {
            case 0:
                // 下载开始消息
                downloader.progressDialog.setMax(downloader.maxProgress);
                break;
            case 1:
                // 下载中消息
                downloader.progressDialog.setProgress(downloader.progress);
                break;
            case 2:
                // 下载完成消息
                try
                {
                    // Unlike the start and progress cases, closing checks for a missing or hidden
                    // dialog and prints and swallows any throwable, so a completion or cancel
                    // message never throws out of the handler.
                    if (downloader.progressDialog != null
                            && downloader.progressDialog.isShowing())
                        UserApp.dismissDialog(downloader.progressDialog);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                break;
            case 3:
                // 下载取消消息
                try
                {
                    if (downloader.progressDialog != null
                            && downloader.progressDialog.isShowing())
                        UserApp.dismissDialog(downloader.progressDialog);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                UserApp.showToast(downloader.context, "下载被取消，请及时更新最新版本！");
                break;
        }
        super.handleMessage(msg);
    }
}
