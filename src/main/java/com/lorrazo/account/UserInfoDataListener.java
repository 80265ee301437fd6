/*
 * Receives the user-info load for UserInfoPanel. Success rebinds the panel, and cancel shows a
 * fixed toast. An error goes first to AppUrlManager.showLoginError, and only then, if needed, to a
 * plain toast. All toasts use the panel's activity as their context.
 */
package com.lorrazo.account;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtDataLoader;

final class UserInfoDataListener
    implements com.lorrazo.ba.ctact.CtDataLoader.OnCtDataEvent
{
    /**
     * The panel whose activity and bindUserInfo are used at each callback.
     */
    final UserInfoPanel accountPage;
    UserInfoDataListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onDataCanceled()
    {
        UserApp.showToast(accountPage.activity, "\u64CD\u4F5C\u4E2D\u6B62");
    }

    public final void onDataError(String s)
    {
        // showLoginError returning true means it handled the message, so the toast is skipped.
        if(!AppUrlManager.showLoginError(accountPage.activity, s))
            UserApp.showToast(accountPage.activity, s);
    }

    public final void onDataLoaded(CtDataLoader ctdataloader)
    {
        // Rebinds the panel so it shows the user info after the load.
        accountPage.bindUserInfo();
    }

    public final void afterFetchData()
    {
    }
}
