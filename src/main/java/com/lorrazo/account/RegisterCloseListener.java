/*
 * Closes the registration screen when its back area is clicked, by calling finish on the activity.
 */
package com.lorrazo.account;

import android.view.View;

final class RegisterCloseListener
 implements View.OnClickListener  {

    final  RegisterActivity activity;

     RegisterCloseListener(RegisterActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
