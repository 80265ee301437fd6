/*
 * Makes a tap on the name row start editing the name field: it focuses the field, moves the caret
 * past the last character, then raises the soft keyboard.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class MyInfoNameFocusListener implements View.OnClickListener  {

    final  MyInfoActivity activity;

     MyInfoNameFocusListener(MyInfoActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        this.activity.nameInput.requestFocus();
        // A selection at the text length puts the caret at the end, e.g. after "abc" it sits at
        // index 3.
        this.activity.nameInput.setSelection(this.activity.nameInput.getText().length());
        InputMethodHelper.showSoftInput(this.activity.nameInput);
    }
}
