/*
 * Drives the update flow: fetching update info from the server, prompting, enforcing a minimum
 * version and downloading the APK. requestUpdateCheck fills the shared pendingUpdateInfo alongside
 * auto-login, and fetchUpdateInfo fills it directly. showUpdateDialog consumes the map, so each
 * result is shown at most once. If an activity calls checkUpdate while auto-login runs, a
 * PendingAction is parked for UpdateDataListener to run later. MINVER from the last shown update
 * is saved as an app param, which lets checkUpdate force an immediate check before login finishes.
 */
package com.lorrazo.ba.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.login.AutoLoginLoader;

import java.io.File;
import java.util.Map;

public final class UpdateChecker
{

    /**
     * Update map awaiting display; both data listeners write it, ActivityPendingAction tests it,
     * and showUpdateDialog reads and nulls it.
     */
    static Map<String, Object> pendingUpdateInfo = null;

    /**
     * Set by checkUpdate while auto-login runs; UpdateDataListener performs it when update info
     * arrives and clears it on every outcome.
     */
    static PendingAction pendingAction = null;

    /**
     * When true, startDownload hands UPDATEURL to an ACTION_VIEW intent instead of downloading
     * in-app with a progress dialog.
     */
    public static boolean openInBrowser = false;

    /**
     * Clears stale info before starting auto-login, so only this round's result can be shown.
     */
    public static void requestUpdateCheck()
    {
        pendingUpdateInfo = null;
        AutoLoginLoader.start(new UpdateDataListener());
    }

    public static void checkUpdate(final Activity activityContext)
    {
        final String minVer = UserApp.getInstance().getParam("APP_CONFIG.VERSION_CHECK.MINVER", null);
        if (minVer != null)
        {
            double minVersion = ValueUtil.toDouble(minVer);

            double compareVersion = ValueUtil.toDouble(UserApp.getCompareVersion());
            // Example: saved MINVER 2.0 and current 1.5 give 1.5 < 2.0, so a blocking check runs
            // with showProgress false; without a saved MINVER this step is skipped.
            if (compareVersion < minVersion)
            {
                // 如果服务器要求最小版本大于当前版本，直接检查版本，不能等待自动登录
                fetchUpdateInfo(activityContext, false);
                return;
            }
        }
        // While auto-login is still running, the prompt is parked for this activity; otherwise any
        // action parked for an earlier activity is dropped, and info that has already arrived is
        // shown now.
        if (AutoLoginLoader.isRunning())
            pendingAction = new ActivityPendingAction(activityContext);
        if (!AutoLoginLoader.isRunning())
            pendingAction = null;
        if (pendingUpdateInfo != null)
            showUpdateDialog(activityContext);
    }

    public static void checkUpdateWithProgress(final Activity activityContext)
    {
        fetchUpdateInfo(activityContext, true);
    }

    /**
     * Loads update info through CvDataLoader instead of waiting for auto-login, and sends the
     * result to UpdateCheckListener.
     */
    public static void fetchUpdateInfo(final Activity activityContext, final boolean showProgress)
    {
        CvDataLoader loader = new CvDataLoader();
        loader.init(activityContext, UserApp.updateCvId);
        // Progress is always shown; showProgress only decides whether it can be cancelled and how
        // UpdateCheckListener reports errors.
        loader.showProgress = true;
        loader.progressCancelable = showProgress;
        loader.loadingTitle = "\u7248\u672c\u68c0\u6d4b";
        loader.loadingMessage = "\u6b63\u5728\u68c0\u6d4b\u7248\u672c\u66f4\u65b0...";
        String appType = UserApp.getAppType();
        String compareVersion = UserApp.getCompareVersion();
        String umengChannel = UserApp.getUmengChannel();
        String devId = UserApp.getInstance().getDeviceId2();
        String deviceModel = UserApp.getDeviceModel();

        // Sends app type, current version, channel, device id and device model as addparam pairs;
        // only the model is URL-encoded.
        loader.extraParams = (
                "&addparam=P_APPTYPE:" + appType
                        + "&addparam=P_CURVER:" + compareVersion
                        + "&addparam=P_MARKET:" + umengChannel + "&addparam=P_DEVID:"
                        + devId + "&addparam=P_DEVINFO:" + HttpClientUtil.urlEncode(deviceModel));
        loader.setCtDataEvt(new UpdateCheckListener(showProgress, activityContext));
        loader.loadData(1);
    }

    /**
     * Shows the new-version dialog for the pending result, or does nothing if none is pending.
     */
    static void showUpdateDialog(final Activity activityContext)
    {
        if (pendingUpdateInfo != null)
        {
            // Taking the map and nulling the shared field first stops a later caller, such as a
            // pending action, from showing the same dialog again.
            Map<String, Object> updateInfo = pendingUpdateInfo;
            pendingUpdateInfo = null;
            String minVer = ValueUtil.toStr(updateInfo.get("MINVER"));
            // MINVER is saved so the next checkUpdate can compare against it without waiting for
            // login.
            UserApp.getInstance().setParam("APP_CONFIG.VERSION_CHECK.MINVER", minVer);
            String curVer = UserApp.getCompareVersion();
            String updateVer = ValueUtil.toStr(updateInfo.get("VERSIONSTR"));
            String updateInfoStr = ValueUtil.toStr(updateInfo.get("DESCRIB"));
            String msg = "当前版本：" + curVer + "\n" +
                    "最新版本：" + updateVer + "\n\n" +
                    updateInfoStr;

            AlertDialog.Builder builder = UserApp.newAlertBuilder(activityContext);
            // Not cancelable, so the user must pick download or cancel, and cancel still passes
            // through the minimum-version check.
            builder.setCancelable(false);
            builder.setTitle("发现新版本")
                    .setMessage(msg)
                    .setPositiveButton("下载新版本",
                            new DownloadPromptListener(activityContext, updateInfo))
                    .setNegativeButton("取消",
                            new MinVersionCancelListener(activityContext, updateInfo));
            UserApp.showDialog(builder.create());
        }
    }

    /**
     * Any network type other than exactly "wifi" gets a data-usage warning first; on wifi a new
     * ApkDownloader starts at once.
     */
    static void confirmDownload(final Activity activityContext,
            final Map<String, Object> updateInfo)
    {
        String netType = HttpClientUtil.getNetworkType(activityContext);
        if (!"wifi".equals(netType))
        {
            // 如果当前不是wifi网络，弹出警告窗口，确认下载
            AlertDialog.Builder builder = UserApp.newAlertBuilder(activityContext);
            builder.setCancelable(false);
            builder.setTitle("下载新版本")
                    .setMessage(
                            "警告：在手机数据网络下下载新版本将消耗手机数据流量，建议切换到WIFI网络进行下载。继续在手机数据网络下下载将会产生流量费用，是否仍要继续下载？")
                    .setPositiveButton("继续下载",
                            new StartDownloadListener(activityContext, updateInfo))
                    .setNegativeButton("取消",
                            new MinVersionCancelListener(activityContext, updateInfo));
            UserApp.showDialog(builder.create());
        }
        else
        {
            ApkDownloader dl = new ApkDownloader();
            ApkDownloader.startDownload(dl, activityContext, updateInfo);
        }
    }

    /**
     * When the current version is below MINVER, shows a non-cancelable dialog offering download,
     * routed back through confirmDownload, or the exit button; otherwise it returns silently.
     */
    static void showMinVersionDialog(final Activity activityContext, final Map<String, Object> updateInfo)
    {
        String minVer = ValueUtil.toStr(updateInfo.get("MINVER"));
        // No minimum from the server means there is nothing to enforce.
        if (minVer == null || minVer.length() == 0)
            return;
        double minVersion = ValueUtil.toDouble(minVer);
        String curVer = UserApp.getCompareVersion();
        double curVersion = ValueUtil.toDouble(curVer);
        // Versions compare as doubles: current 1.2 against MINVER 1.5 shows the dialog, while 1.5
        // or 1.6 does not.
        if (!(curVersion >= minVersion))
        {
            String updateVer = ValueUtil.toStr(updateInfo.get("VERSIONSTR"));
            String updateInfoStr = ValueUtil.toStr(updateInfo.get("DESCRIB"));
            String msg = "提示：您目前使用的程序版本太旧，无法继续使用。如果现在不更新则程序将自动退出，您可以在下次启动时再进行更新。\n\n"
                    + "当前版本："
                    + curVer
                    + "\n"
                    + "要求最低版本："
                    + minVer
                    + "\n"
                    + "最新版本："
                    + updateVer
                    + "\n\n"
                    + updateInfoStr;
            AlertDialog.Builder builder = UserApp.newAlertBuilder(activityContext);
            builder.setTitle("版本检测");
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton("下载新版本",
                    new DownloadRetryListener(activityContext, updateInfo))
                    .setNegativeButton("退出程序",
                            new MinVersionExitListener(activityContext));
            UserApp.showDialog(builder.create());
        }
    }

    /**
     * Up-to-date notice; unlike the other dialogs, it stays cancelable and needs only a Context.
     */
    static void showLatestVersion(final Context context)
    {
        AlertDialog.Builder builder = UserApp.newAlertBuilder(context);
        builder.setTitle("版本检测");
        builder.setMessage("已经是最新版本("
                + UserApp.getCompareVersion()
                + ")，无需更新！");
        builder.setPositiveButton("确定", new LatestVersionOkListener());
        UserApp.showDialog(builder.create());
    }

    /**
     * Error dialog for the forced check; it is non-cancelable, so the user must retry or choose
     * the exit button.
     */
    static void showCheckError(final Activity activityContext, final String msg)
    {
        AlertDialog.Builder builder = UserApp.newAlertBuilder(activityContext);
        builder.setTitle("版本检测出错");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("再试一次", new RetryCheckListener(activityContext))
                .setNegativeButton("退出程序",
                        new MinVersionExitListener(activityContext));
        UserApp.showDialog(builder.create());
    }

    /**
     * Deferred work that checkUpdate registers and UpdateDataListener runs at most once, when
     * background update info arrives.
     */
    static interface PendingAction
    {

        void perform();
    }

    /**
     * State for one in-app APK download, shared by startDownload, the progress dialog's listeners,
     * the download thread and DownloadHandler.
     */
    static final class ApkDownloader
    {
        ProgressDialog progressDialog;

        /**
         * DownloadHandler reads this on message 0 to size the bar and reads progress on message 1,
         * so both must be set before posting.
         */
        int maxProgress;

        int progress;

        File apkFile;

        /**
         * Set true by the back key; reset by startDownload before the dialog shows, so a
         * downloader passed in again starts uncancelled.
         */
        boolean cancelled = false;

        String downloadDirName = "netted_download";

        String apkFileName;

        String downloadUrl;

        public Thread downloadThread;

        Context context;

        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the
         * downloader, so codes posted from another thread are handled there, where the dialog can
         * be touched.
         */
        Handler handler = new DownloadHandler(this);

        /**
         * Checks storage, then either opens UPDATEURL externally or shows a progress dialog and
         * starts DownloadThread with the filled-in downloader.
         */
        static void startDownload(final ApkDownloader downloader,
                final Activity activityContext, final Map<String, Object> updateInfo)
        {
            // SDCard检测
            String sdStatus = Environment.getExternalStorageState();
            boolean storageOk = true;
            // External storage must be mounted; otherwise a toast explains the problem and nothing
            // else happens.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
            {
                UserApp.showToast(activityContext,
                        "SD卡不可用，检查是否存在SD卡。或者检查USB连接方式是否为磁盘驱动器方式。");
                storageOk = false;
            }
            else
            {
                File sdFile = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(sdFile.getPath());
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                // Free bytes are block size times available blocks: 4096 × 10,000 = 40,960,000
                // passes, while 32 MiB (33,554,432 bytes) or less is refused.
                long availableSizeSdCard = (blockSize * blocks);
                Log.e("手机可用空间", String.valueOf(availableSizeSdCard));
                // 可用空间需大于32M
                if (availableSizeSdCard <= 32 * 1024 * 1024)
                {
                    UserApp.showToast(activityContext, "存贮空间不足，请卸载一些应用释放存贮空间！");
                    storageOk = false;
                }
            }
            if (storageOk)
            {
                downloader.downloadUrl = ValueUtil.toStr(updateInfo.get("UPDATEURL"));
                // The browser path skips the progress dialog and thread entirely.
                if (openInBrowser)
                    activityContext.startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(downloader.downloadUrl)));
                else
                {
                    String appType = UserApp.getAppType();
                    String compareVersion = UserApp.getCompareVersion();
                    // The name uses the app type and the current comparison version: type ba with
                    // version 1.5 gives ba_1.5.apk.
                    downloader.apkFileName = appType + "_" + compareVersion + ".apk";
                    downloader.context = activityContext;
                    ProgressDialog pd = UserApp.newProgressDialog(activityContext);
                    pd.setTitle("正在下载");
                    pd.setMessage("请稍等...");
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setButton("取消下载",
                            new CancelDownloadListener(downloader,
                                    activityContext, updateInfo));
                    downloader.progressDialog = pd;
                    downloader.cancelled = false;
                    downloader.progressDialog.setCancelable(true);
                    // Back goes to DownloadKeyListener, which flags cancellation and posts code 3
                    // before the dialog's own cancel runs.
                    downloader.progressDialog.setOnKeyListener(new DownloadKeyListener(
                            downloader));
                    UserApp.showDialog(downloader.progressDialog);
                    // Every field is assigned before start(), which makes those writes visible to
                    // the new thread.
                    downloader.downloadThread = new DownloadThread(downloader, activityContext);
                    downloader.downloadThread.start();
                }
            }
        }

        /**
         * Posts a status code to handler (0 start, 1 progress, 2 done, 3 cancelled, as
         * DownloadHandler reads them) and can be called from any thread.
         */
        public final void postMessage(int flag)
        {
            Message msg = new Message();
            msg.what = flag;
            handler.sendMessage(msg);
        }

        /**
         * Closes the progress dialog if it is still showing, then asks the system to install
         * apkFile through an ACTION_VIEW intent with the APK MIME type; apkFile must already be
         * set.
         */
        static void installApk(ApkDownloader downloader, Context context, ProgressDialog progressDialog)
        {
            if (progressDialog != null && progressDialog.isShowing()) {
                UserApp.dismissDialog(progressDialog);
            }
            // 安装下载后的安装包
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downloader.apkFile),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
