package com.lorrazo.account;

import android.content.Context;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class LoginRegisterClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginRegisterClickListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void onClick(View view) {
        // Login finishes after opening registration, so it is not left behind in the back stack.
        UserApp.gotoUrlWithView((Context) activity, (View) null, "app://register/");
        activity.finish();
    }
}
