/*
 * Makes a tap on the password row start editing the password field: it focuses the field, moves
 * the caret past the last character, then raises the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class MyInfoPasswordFocusListener
 implements View.OnClickListener  {

    final  MyInfoActivity activity;

     MyInfoPasswordFocusListener(MyInfoActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        this.activity.passwordInput.requestFocus();
        this.activity.passwordInput.setSelection(this.activity.passwordInput.getText().length());
        InputMethodHelper.showSoftInput(this.activity.passwordInput);
    }
}
