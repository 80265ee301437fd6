/*
 * Click handler that moves input to the register password-confirmation field: it focuses the
 * field, puts the caret after the existing text and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class RegisterFourthFieldFocusListener
    implements android.view.View.OnClickListener
{
    final RegisterActivity activity;
    RegisterFourthFieldFocusListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public final void onClick(View view)
    {
        activity.passwordConfirmInput.requestFocus();
        // Selecting at the text length puts the caret at the end; an empty field gives position 0.
        activity.passwordConfirmInput.setSelection(activity.passwordConfirmInput.getText().length());
        InputMethodHelper.showSoftInput(activity.passwordConfirmInput);
    }
}
