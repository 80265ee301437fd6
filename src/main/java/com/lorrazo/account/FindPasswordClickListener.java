/*
 * Click handler that asks the find-password screen to send a verification code by calling its
 * static sendVerifyCode with the held activity.
 */
package com.lorrazo.account;

import android.view.View;

final class FindPasswordClickListener implements android.view.View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordClickListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        FindPasswordActivity.sendVerifyCode(activity);
    }
}
