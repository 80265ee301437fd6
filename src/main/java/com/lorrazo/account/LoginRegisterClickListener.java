/*
 * Click handler on the login screen that opens the register URL through UserApp.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class LoginRegisterClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginRegisterClickListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void onClick(View view) {
        UserApp.gotoUrlWithView(activity, null, "app://register/");
        // The login activity is finished after registration starts, so it is no longer on the back
        // stack behind the register screen.
        activity.finish();
    }
}
