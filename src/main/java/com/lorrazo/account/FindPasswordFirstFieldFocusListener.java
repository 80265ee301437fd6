/*
 * Click handler that moves input to the phone field of the find-password screen: it focuses the
 * field, puts the caret at the end and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class FindPasswordFirstFieldFocusListener implements android.view.View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordFirstFieldFocusListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        activity.phoneEdit.requestFocus();
        // Selecting at the text length puts the caret after the last character, so typing appends;
        // an empty field gives position 0.
        activity.phoneEdit.setSelection(activity.phoneEdit.getText().length());
        InputMethodHelper.showSoftInput(activity.phoneEdit);
    }
}
