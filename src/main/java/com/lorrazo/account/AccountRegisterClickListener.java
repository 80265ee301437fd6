/*
 * Click handler on the account panel that opens the register URL through UserApp, with the panel's
 * activity as context and no source view.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class AccountRegisterClickListener implements android.view.View.OnClickListener {
    final UserInfoPanel accountPage;

    AccountRegisterClickListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onClick(View view) {
        UserApp.gotoUrlWithView(accountPage.activity, null, "app://register/");
    }
}
