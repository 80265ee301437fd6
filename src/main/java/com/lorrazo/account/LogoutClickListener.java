/*
 * Logout button handler on the account panel. When no user is logged in it shows an alert and
 * stops. Otherwise it builds a confirmation dialog whose positive button leads to
 * LogoutConfirmListener and whose negative button leads to LogoutCancelListener.
 */
package com.lorrazo.account;

import android.app.AlertDialog;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class LogoutClickListener implements android.view.View.OnClickListener {
    final UserInfoPanel accountPage;

    LogoutClickListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onClick(View view) {
        // Login state is checked first, so no confirmation is offered when there is nothing to log
        // out.
        if (!UserApp.getInstance().isLoggedIn()) {
            UserApp.showAlert(accountPage.activity, "退出登录", "您已经退出登录！");
            return;
        } else {
            AlertDialog.Builder builder = UserApp.newAlertBuilder(accountPage.activity);
            builder.setTitle("温馨提示");
            builder.setMessage("您确定要注销登录吗?");
            builder.setPositiveButton("确定", new LogoutConfirmListener(accountPage));
            builder.setNegativeButton("取消", new LogoutCancelListener(accountPage));
            // The dialog is shown through UserApp, and the button listeners close it with
            // UserApp.dismissDialog.
            AlertDialog dlg = builder.create();
            UserApp.showDialog(dlg);
            return;
        }
    }
}
