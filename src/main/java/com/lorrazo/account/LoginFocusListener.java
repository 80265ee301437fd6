package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

/**
 * Tapping the row focuses inputField, moves the cursor to the end and opens the keyboard.
 */
final class LoginFocusListener
 implements View.OnClickListener  {

    final  LoginActivity activity;

     LoginFocusListener(LoginActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View paramView) {
        this.activity. inputField.requestFocus();
        this.activity. inputField.setSelection(this.activity. inputField.getText().length());
        InputMethodHelper.showSoftInput(this.activity. inputField);
    }
}
