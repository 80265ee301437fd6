/*
 * Editor-action handler that requests the registration verification code on any keyboard action,
 * the same call the code button makes.
 */
package com.lorrazo.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterActivity activity;
    RegisterEditorActionListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    /**
     * Returns false, so the action is not consumed and default editor handling still runs.
     */
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
            RegisterActivity.requestVerificationCode(activity);
            return false;
    }
}
