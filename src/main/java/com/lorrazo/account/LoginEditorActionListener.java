/*
 * Editor-action handler that submits the login form on any keyboard action, with no check of the
 * action id.
 */
package com.lorrazo.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    /**
     * Returns false, leaving the action unconsumed for the editor's default handling.
     */
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        activity.submit();
        return false;
    }
}
