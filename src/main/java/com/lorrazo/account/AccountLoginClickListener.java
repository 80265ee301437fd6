/*
 * Click handler on the account panel that opens the app's login URL through UserApp, using the
 * panel's activity as context and passing no source view.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class AccountLoginClickListener
    implements android.view.View.OnClickListener
{
    final UserInfoPanel accountPage;
    AccountLoginClickListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onClick(View view)
    {
        UserApp.gotoUrlWithView(accountPage.activity, null, "app://login/");
    }
}
