/*
 * Click handler on the register screen that opens the URL kept as the clicked view's tag, through
 * AppUrlManager.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

final class RegisterUrlClickListener
    implements android.view.View.OnClickListener
{
    final RegisterActivity activity;
    RegisterUrlClickListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    public final void onClick(View view)
    {
        // The clicked view must carry a non-null tag, or the toString call throws.
        AppUrlManager.gotoURL(activity, null, view.getTag().toString());
    }
}
