/*
 * Runs one update download on its own thread and shares its state with the ApkDownloader it is
 * given: it reads the directory, file name, URL and cancelled flag from it, and writes apkFile,
 * maxProgress and progress back for the handler to show. Because run is off the main thread, the
 * install and the error toast both go through activity.runOnUiThread.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package (downloadUrl) to <sd card>/netted_download/apkFileName, reporting the
 * progress to the downloader's handler (0 size known, 1 progress, 2 done), then hands the file
 * to the installer. Stops when the download is cancelled.
 */
final class DownloadThread extends Thread
{
    private final UpdateChecker.ApkDownloader downloader;

    private final Activity activity;

    DownloadThread(final UpdateChecker.ApkDownloader downloader, final Activity activity)
    {
        this.downloader = downloader;
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            File dir = new File(Environment.getExternalStorageDirectory(), downloader.downloadDirName);
            dir.mkdirs();
            downloader.apkFile = new File(dir, downloader.apkFileName);
            HttpURLConnection conn = (HttpURLConnection) new URL(downloader.downloadUrl).openConnection();
            conn.setConnectTimeout(UserApp.connectTimeout);
            conn.setReadTimeout(UserApp.readTimeout);
            // Any status other than 200 becomes an exception, so it ends in the catch block below
            // like a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("响应代码错误" + conn.getResponseCode());
            // getContentLength gives -1 when the server sends no length, so maxProgress can be -1
            // while progress still grows.
            downloader.maxProgress = conn.getContentLength();
            downloader.progress = 0;
            downloader.postMessage(0);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(downloader.apkFile);
            byte[] buf = new byte[8192];
            int n;
            // cancelled is checked before each read of up to 8192 bytes, so a cancel takes effect
            // within one chunk.
            while (!downloader.cancelled && (n = in.read(buf)) != -1)
            {
                out.write(buf, 0, n);
                downloader.progress += n;
                downloader.postMessage(1);
            }
            out.close();
            in.close();
            conn.disconnect();
            // A cancelled download leaves a partial file, which is removed here; no done message
            // is sent in this case.
            if (downloader.cancelled)
            {
                downloader.apkFile.delete();
                return;
            }
            downloader.postMessage(2);
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    UpdateChecker.ApkDownloader.installApk(downloader, activity, downloader.progressDialog);
                }
            });
        }
        catch (final Throwable e)
        {
            e.printStackTrace();
            // The done message is sent on failure too, so the handler's progress display ends
            // whichever way the download stops.
            downloader.postMessage(2);
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    UserApp.showToast(activity, "下载出错: " + e.getMessage());
                }
            });
        }
    }
}
