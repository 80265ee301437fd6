/*
 * Cancel button handler on the user agreement screen; it only finishes the activity, as the close
 * handler does.
 */
package com.lorrazo.account;

import android.view.View;

final class UserAgreementCancelListener
    implements android.view.View.OnClickListener
{
    final UserAgreementActivity activity;
    UserAgreementCancelListener(UserAgreementActivity useragreementactivity) {
        activity = useragreementactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
