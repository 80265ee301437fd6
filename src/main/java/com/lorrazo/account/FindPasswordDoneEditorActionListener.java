/*
 * Editor-action handler on the find-password screen that submits the new password on any action id
 * or key event, as the submit button does.
 */
package com.lorrazo.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class FindPasswordDoneEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final FindPasswordActivity activity;

    FindPasswordDoneEditorActionListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    /**
     * Returns false, so the action is not consumed and the editor still runs its default handling
     * after the submit.
     */
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        FindPasswordActivity.submitNewPassword(activity);
        return false;
    }
}
