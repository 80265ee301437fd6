/*
 * Click handler that moves input to the old-password field on the reset screen: it focuses the
 * field, puts the caret after the existing text and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class ResetPasswordFirstFieldFocusListener
    implements android.view.View.OnClickListener
{
    final ResetPasswordActivity activity;
    ResetPasswordFirstFieldFocusListener(ResetPasswordActivity resetpasswordactivity) {
        activity = resetpasswordactivity;
    }

    public final void onClick(View view)
    {
        activity.oldPasswordInput.requestFocus();
        // Selecting at the text length puts the caret at the end, so typing appends; an empty
        // field gives position 0.
        activity.oldPasswordInput.setSelection(activity.oldPasswordInput.getText().length());
        InputMethodHelper.showSoftInput(activity.oldPasswordInput);
    }
}
