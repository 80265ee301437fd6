/*
 * Makes the whole user-name row of LoginActivity act like its text field. The activity's
 * userNameInput is read at click time, so onCreate only has to set it before the first tap.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

/**
 * Tapping the row focuses userNameInput, moves the cursor to the end and opens the keyboard.
 */
final class LoginNameFocusListener
 implements View.OnClickListener  {

    final  LoginActivity activity;

     LoginNameFocusListener(LoginActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        this.activity. userNameInput.requestFocus();
        // setSelection takes the text length as the cursor index; for "abc" that is 3, after the
        // last character.
        this.activity. userNameInput.setSelection(this.activity. userNameInput.getText().length());
        InputMethodHelper.showSoftInput(this.activity. userNameInput);
    }
}
