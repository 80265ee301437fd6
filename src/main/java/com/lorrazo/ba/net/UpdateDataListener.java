/*
 * Receives the background update check that requestUpdateCheck starts with auto-login, and hands
 * the result to any PendingAction registered meanwhile.
 */
package com.lorrazo.ba.net;

import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

final class UpdateDataListener implements CtDataLoader.OnCtDataEvent
{
    public final void onDataCanceled()
    {
        UpdateChecker.pendingAction = null;
    }


    public final void onDataError(final String error)
    {
        UpdateChecker.pendingAction = null;
    }


    public final void onDataLoaded(CtDataLoader loader)
    {
        UpdateChecker.pendingUpdateInfo = (Map<String, Object>) loader
                .dataMap.get("UPDATEINFO");
        // No update info clears the saved MINVER, so checkUpdate stops forcing early checks; the
        // action is always cleared afterwards, so it runs at most once.
        if (UpdateChecker.pendingUpdateInfo == null)
            UserApp.getInstance().setParam("APP_CONFIG.VERSION_CHECK.MINVER", null);
        if (UpdateChecker.pendingUpdateInfo != null && UpdateChecker.pendingAction != null)
            UpdateChecker.pendingAction.perform();
        UpdateChecker.pendingAction = null;
    }

    @Override
    public void afterFetchData() {

    }
}
