/*
 * Close button handler on the user agreement screen; it only finishes the activity, as the cancel
 * handler does.
 */
package com.lorrazo.account;

import android.view.View;

final class UserAgreementCloseListener
    implements android.view.View.OnClickListener
{
    final UserAgreementActivity activity;
    UserAgreementCloseListener(UserAgreementActivity useragreementactivity) {
        activity = useragreementactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
