/*
 * Click handler that closes the reset-password screen by finishing its activity; the clicked view
 * is ignored.
 */
package com.lorrazo.account;

import android.view.View;

final class ResetPasswordCloseListener
    implements android.view.View.OnClickListener
{
    final ResetPasswordActivity activity;
    ResetPasswordCloseListener(ResetPasswordActivity resetpasswordactivity) {
        activity = resetpasswordactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
