/*
 * Click handler on the reset-password screen that submits the change through the activity's static
 * submitPasswordChange.
 */
package com.lorrazo.account;

import android.view.View;

final class ResetPasswordClickListener
    implements android.view.View.OnClickListener
{
    final ResetPasswordActivity activity;
    ResetPasswordClickListener(ResetPasswordActivity resetpasswordactivity) {
        activity = resetpasswordactivity;
    }

    public final void onClick(View view)
    {
        ResetPasswordActivity.submitPasswordChange(activity);
    }
}
