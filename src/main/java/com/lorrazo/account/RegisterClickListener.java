/*
 * Click handler on the register screen that requests a verification code through
 * RegisterActivity's static requestVerificationCode.
 */
package com.lorrazo.account;

import android.view.View;

final class RegisterClickListener
    implements android.view.View.OnClickListener
{
    final RegisterActivity activity;
    RegisterClickListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public final void onClick(View view)
    {
        RegisterActivity.requestVerificationCode(activity);
    }
}
