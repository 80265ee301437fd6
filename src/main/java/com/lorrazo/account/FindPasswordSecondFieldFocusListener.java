/*
 * Click handler that moves input to the yzmEdit field of the find-password screen: it focuses the
 * field, places the caret at the end and opens the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class FindPasswordSecondFieldFocusListener implements android.view.View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordSecondFieldFocusListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        activity.yzmEdit.requestFocus();
        // Selecting at the text length puts the caret after the last character; an empty field
        // gives position 0.
        activity.yzmEdit.setSelection(activity.yzmEdit.getText().length());
        InputMethodHelper.showSoftInput(activity.yzmEdit);
    }
}
