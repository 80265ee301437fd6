/*
 * Receives the result of a direct version check started by UpdateChecker.fetchUpdateInfo. A loaded
 * UPDATEINFO map is stored in the shared pendingUpdateInfo and shown at once. When no map comes
 * back, the up-to-date dialog is shown instead. Cancellation is ignored.
 */
package com.lorrazo.ba.net;

import android.app.Activity;

import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

final class UpdateCheckListener implements CtDataLoader.OnCtDataEvent
{
    private final boolean showProgressDialog;

    private final Activity activity;

    UpdateCheckListener(final boolean showProgressDialog, final Activity activity)
    {
        this.showProgressDialog = showProgressDialog;
        this.activity = activity;
    }

    public final void onDataCanceled()
    {
    }

    public final void onDataError(final String error)
    {
        // The flag sets how errors are shown: true, from checkUpdateWithProgress, only toasts.
        // False is the forced check that checkUpdate runs when below MINVER, and it gets a
        // blocking retry-or-exit dialog listing the current and minimum versions.
        if (showProgressDialog)
            UserApp.showToast(activity, "检测版本出错: " + error);
        else
        {
            String minVer = UserApp.getInstance().getParam("APP_CONFIG.VERSION_CHECK.MINVER", null);
            String curVer = UserApp.getCompareVersion();
            String msg = "检测版本出错: " + error + "\n\n"
                    + "提示：您目前使用的程序版本太旧，无法继续使用。如果现在不更新则程序将自动退出，您可以在下次启动时再进行更新。\n\n"
                    + "当前版本："
                    + curVer
                    + "\n"
                    + "要求最低版本："
                    + minVer;
            UpdateChecker.showCheckError(activity, msg);
        }
    }

    public final void onDataLoaded(CtDataLoader loader)
    {
        UpdateChecker.pendingUpdateInfo = (Map<String, Object>) loader.dataMap.get("UPDATEINFO");
        if (UpdateChecker.pendingUpdateInfo != null)
            UpdateChecker.showUpdateDialog(activity);
        else
            UpdateChecker.showLatestVersion(activity);
    }

    @Override
    public void afterFetchData() {

    }
}
