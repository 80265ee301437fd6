package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class LoginFindPasswordClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginFindPasswordClickListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void onClick(View view) {
        // Unlike register, the login screen stays open behind the find-password screen, which returns
        // the new password to it.
        UserApp.gotoUrl(activity, "act://find_password/?actRequestCode=" + LoginActivity.REQUEST_FIND_PASSWORD);
    }
}
