/*
 * Click handler that moves input to the passwordEdit field of the find-password screen: it focuses
 * the field, puts the caret at the end and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class FindPasswordThirdFieldFocusListener implements android.view.View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordThirdFieldFocusListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        activity.passwordEdit.requestFocus();
        // Selecting at the text length puts the caret after the last character; an empty field
        // gives position 0.
        activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
        InputMethodHelper.showSoftInput(activity.passwordEdit);
    }
}
