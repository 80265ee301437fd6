/*
 * Editor-action handler on the find-password screen that sends the verification code, whatever
 * action id or key event arrives.
 */
package com.lorrazo.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class FindPasswordEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final FindPasswordActivity activity;

    FindPasswordEditorActionListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    /**
     * Returning false leaves the action unconsumed, so the default editor behavior still runs.
     */
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        FindPasswordActivity.sendVerifyCode(activity);
        return false;
    }
}
