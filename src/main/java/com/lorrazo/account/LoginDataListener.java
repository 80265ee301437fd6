/*
 * Passes the outcome of a login data load back to the login screen. Cancellation and success go to
 * static handlers on the activity, errors are shown through the activity, and the post-fetch hook
 * does nothing.
 */
package com.lorrazo.account;

import com.lorrazo.ba.ctact.CtDataLoader;

final class LoginDataListener
 implements CtDataLoader.OnCtDataEvent  {

    final  LoginActivity activity;

     LoginDataListener(LoginActivity activity) {
        this.activity =activity;
    }

    public final void afterFetchData() {
    }

    public final void onDataCanceled() {
        LoginActivity.onLoginCanceled();
    }

    public final void onDataError(String message) {
        this.activity.showError(message);
    }

    public final void onDataLoaded(CtDataLoader loader) {
        LoginActivity.onLoginLoaded(this.activity);
    }
}
