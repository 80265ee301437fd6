/*
 * Hands each click on its view to the login activity's submit routine, with no checks of its own.
 */
package com.lorrazo.account;

import android.view.View;

final class LoginSubmitListener
 implements View.OnClickListener  {

    final  LoginActivity activity;

     LoginSubmitListener(LoginActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        this.activity. submit();
    }
}
