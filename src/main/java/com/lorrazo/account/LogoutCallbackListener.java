/*
 * Runs when the logout task reports completion: it stamps an update time, tells the user, clears
 * and saves the stored user info, then redraws the account panel.
 */
package com.lorrazo.account;

import com.lorrazo.ba.login.LogoutTask;
import com.lorrazo.ba.net.UserApp;

final class LogoutCallbackListener implements LogoutTask.LogoutListener
{
    final UserInfoPanel accountPage;

    LogoutCallbackListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void afterLogout()
    {
        // Stores the current time in milliseconds under MYINFO_UPDATE.
        UserApp.getInstance().putCityInfo("MYINFO_UPDATE", System.currentTimeMillis());
        UserApp.showToastByApp("注销成功!");
        UserApp.getInstance().resetUserInfo();
        UserApp.getInstance().saveUserInfo();
        // The refresh comes last so the panel reads user info that has already been reset and
        // saved.
        accountPage.refresh();
    }
}
