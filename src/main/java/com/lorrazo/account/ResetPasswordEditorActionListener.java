/*
 * Editor-action handler on the reset-password screen that submits the password change on any
 * keyboard action, as the submit button does.
 */
package com.lorrazo.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class ResetPasswordEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final ResetPasswordActivity activity;
    ResetPasswordEditorActionListener(ResetPasswordActivity resetpasswordactivity) {
        activity = resetpasswordactivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
            // The call is static and takes the held activity; returning false leaves the action
            // unconsumed.
            ResetPasswordActivity.submitPasswordChange(activity);
            return false;
    }
}
