/*
 * Makes the password row of LoginActivity act like its field: a tap focuses passwordInput, moves
 * the cursor to the end and opens the soft keyboard through InputMethodHelper.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class LoginPasswordFocusListener implements android.view.View.OnClickListener {
    /**
     * The activity whose passwordInput is read at each click.
     */
    final LoginActivity activity;

    LoginPasswordFocusListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public final void onClick(View view) {
        // Focus comes first so the soft keyboard opens for the password field.
        activity.passwordInput.requestFocus();
        // Places the cursor after the last character; on empty text this is 0.
        activity.passwordInput.setSelection(activity.passwordInput.getText().length());
        InputMethodHelper.showSoftInput(activity.passwordInput);
    }
}
