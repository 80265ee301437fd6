/*
 * Click handler that closes the login screen by finishing its activity, whichever view was
 * clicked.
 */
package com.lorrazo.account;

import android.view.View;

final class LoginCloseListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    LoginCloseListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
