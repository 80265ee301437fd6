/*
 * Click handler that moves input to the password2Edit field of the find-password screen: it
 * focuses the field, puts the caret at the end and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class FindPasswordFourthFieldFocusListener implements android.view.View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordFourthFieldFocusListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        activity.password2Edit.requestFocus();
        // Selecting at the text length puts the caret after the last character; with empty text
        // the position is 0.
        activity.password2Edit.setSelection(activity.password2Edit.getText().length());
        InputMethodHelper.showSoftInput(activity.password2Edit);
    }
}
