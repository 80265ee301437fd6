/*
 * Opens the reset-password screen on top of the profile screen when clicked, using an explicit
 * intent with no extras.
 */
package com.lorrazo.account;

import android.content.Intent;
import android.view.View;

final class OpenResetPasswordListener implements View.OnClickListener  {

    final  MyInfoActivity activity;

     OpenResetPasswordListener(MyInfoActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        Intent it=new Intent(activity, ResetPasswordActivity.class);
        activity.startActivity(it);
    }
}
