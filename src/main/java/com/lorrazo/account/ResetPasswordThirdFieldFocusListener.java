/*
 * Click handler that moves input to the confirm-password field on the reset screen: it focuses the
 * field, puts the caret after the existing text and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class ResetPasswordThirdFieldFocusListener
    implements android.view.View.OnClickListener
{
    final ResetPasswordActivity activity;
    ResetPasswordThirdFieldFocusListener(ResetPasswordActivity resetpasswordactivity) {
        activity = resetpasswordactivity;
    }

    public final void onClick(View view)
    {
        activity.confirmPasswordInput.requestFocus();
        // Selecting at the text length puts the caret at the end, so typing appends; an empty
        // field gives position 0.
        activity.confirmPasswordInput.setSelection(activity.confirmPasswordInput.getText().length());
        InputMethodHelper.showSoftInput(activity.confirmPasswordInput);
    }
}
